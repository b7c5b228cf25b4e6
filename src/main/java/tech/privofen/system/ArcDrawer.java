/*
 * Draws an arc from four edge coordinates on every API level. From Lollipop on it calls the Canvas
 * overload that takes the floats directly. On older levels it copies the edges into one shared
 * RectF and calls the RectF overload instead. Callers reach it through INSTANCE.
 */
package tech.privofen.system;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

public final class ArcDrawer {

    public static final ArcDrawer INSTANCE = new ArcDrawer();
    /**
     * Reused by every pre-Lollipop call so no rectangle is allocated per draw; each call
     * overwrites all four edges before drawing.
     */
    private static final RectF tempRect = new RectF();

    private ArcDrawer() {}

    public final void drawArc(Canvas canvas, float left, float top, float right, float bottom,
                              float startAngle, float sweepAngle, boolean useCenter, Paint paint)
    {
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");
        Intrinsics.checkParameterIsNotNull(paint, "paint");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawArc(left, top, right, bottom, startAngle, sweepAngle, useCenter, paint);
        } else {
            // Older platforms only offer the RectF overload.
            tempRect.set(left, top, right, bottom);
            canvas.drawArc(tempRect, startAngle, sweepAngle, useCenter, paint);
        }
    }

}
