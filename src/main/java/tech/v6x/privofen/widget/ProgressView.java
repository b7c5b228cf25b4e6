/*
 * Draws a busy indicator over a translucent dark overlay, choosing the picture from an integer
 * state. State 0 draws a horizontal line. States 1 to 4 draw a circle outline with an arc of 45,
 * 90, 150 or 300 degrees whose start sweeps once around per second with deceleration. In those
 * states onDraw keeps requesting frames; setStateAndRestart also restarts the sweep clock. The
 * static setSize gives the diameter.
 */
package tech.v6x.privofen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import tech.privofen.system.ArcDrawer;
import tech.privofen.system.FileUtils;
import tech.privofen.system.ScreenMetrics;

public final class ProgressView extends View {

    private static final Interpolator decelerator = new DecelerateInterpolator();

    private Paint backgroundPaint; // white
    private Paint progressPaint; // teal
    private float strokeWidth;
    private long startTime;
    private int state;
    private float progress;
    private float size;

    public ProgressView(Context context) {
        super(context);

        initPaints(context);
    }

    public ProgressView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        initPaints(context);
    }

    public ProgressView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        initPaints(context);
    }

    /**
     * Time since startTime as a fraction of maxMillis, passed through the interpolator. With the
     * default DecelerateInterpolator, 500 of 1000 ms gives 1 - 0.5² = 0.75; from maxMillis on, the
     * result is 1.
     */
    private float getElapsedFraction(int maxMillis, Interpolator decelerator) {
        long elapsed = System.currentTimeMillis() - startTime;
        if(elapsed < maxMillis) {
            return decelerator.getInterpolation(
                    FileUtils.INSTANCE.clamp(((float) elapsed) / maxMillis, 0, 1));
        } else {
            return 1;
        }
    }

    private void initPaints(Context context) {
        strokeWidth = ScreenMetrics.Companion.dpToPx(3);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(0xFFFFFFFF);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(0xFF0CAE7E);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
    }

    private void drawLine(Canvas canvas, int canvasWidth, int canvasHeight, float centerX, float centerY, float radius) {
        canvas.drawLine(centerX - radius, centerY, centerX + radius, centerY, backgroundPaint);
    }

    /**
     * The outline circle is centred on the canvas. The arc start is -90 + fraction * 360, so it
     * begins at the top and moves clockwise in Canvas angles.
     */
    private void drawArc(Canvas canvas, int canvasWidth, int canvasHeight, float centerX, float centerY, float radius, float percentage, float arcSweepAngle) {
        canvas.drawCircle(canvasWidth / 2f, canvasHeight / 2f, radius, backgroundPaint);
        float scaledAngle = -90 + (percentage * 360f);

        float x1 = centerX - radius;
        float y1 = centerY - radius;
        float x2 = centerX + radius;
        float y2 = centerY + radius;

        ArcDrawer.INSTANCE.drawArc(canvas, x1, y1, x2, y2, scaledAngle, arcSweepAngle, false, progressPaint);
    }

    /**
     * Static setters write the given instance's fields and request no redraw.
     */
    public static void setProgress(ProgressView self, float progressFraction) {
        self.progress = progressFraction;
    }

    public static void setSize(ProgressView self, float size) {
        self.size = size;
    }

    /**
     * Resets the sweep clock so the arc starts again from the top.
     */
    public void setStateAndRestart(int state) {
        this.state = state;
        startTime = System.currentTimeMillis();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = canvas.getWidth();
        int h = canvas.getHeight();
        float cx = w / 2f;
        float cy = h / 2f;
        // Subtracting the stroke keeps the stroke inside size: a size of 100 and a stroke of 6
        // give a radius of 47.
        float radius = (this.size - this.strokeWidth) / 2f;

        if(state < 4) {
            // gray-ish overlay
            canvas.drawColor(0x3F000000);
        }

        if(state == 0) {
            drawLine(canvas, w, h, cx, cy, radius);
        } else if(state == 1) {
            float arcFraction = getElapsedFraction(1000, decelerator);
            drawArc(canvas, w, h, cx, cy, radius, arcFraction, 45);
            // Restarting the clock at fraction 1 makes the sweep repeat each second.
            if(arcFraction >= 1) {
                startTime = System.currentTimeMillis();
            }
        } else if(state == 2) {
            float arcFraction = getElapsedFraction(1000, decelerator);
            drawArc(canvas, w, h, cx, cy, radius, arcFraction, 90);
            if(arcFraction >= 1) {
                startTime = System.currentTimeMillis();
            }
        } else if(state == 3) {
            float arcFraction = getElapsedFraction(1000, decelerator);
            drawArc(canvas, w, h, cx, cy, radius, arcFraction, 150);
            if(arcFraction >= 1) {
                startTime = System.currentTimeMillis();
            }
        } else if(state == 4) {
            float arcFraction = getElapsedFraction(1000, decelerator);
            drawArc(canvas, w, h, cx, cy, radius, arcFraction, 300);
            if(arcFraction >= 1) {
                startTime = System.currentTimeMillis();
            }
        }

        // Only the animated states request frames; states 0 and others draw once.
        if(state >= 1 && state <= 4) {
            // always redraw
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Unlike setStateAndRestart, this neither resets the clock nor requests a redraw.
     */
    public void setState(int state) {
        this.state = state;
    }
}
