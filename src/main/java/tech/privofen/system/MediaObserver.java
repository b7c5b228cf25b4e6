/*
 * Watches the external images table and raises a flag when a change notification coincides with a
 * fresh image. The constructor registers a ContentObserver whose Handler is bound to the
 * constructing thread, so that thread needs a Looper. Each notification queries the newest image
 * by date taken and sets changed when the image looks recent. Callers poll isChanged and clear the
 * flag with reset, and they must call release to unregister the observer and drop the context.
 */
package tech.privofen.system;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MediaObserver {

    public static final Companion Companion = new Companion(null);
    private static final Uri EXTERNAL_CONTENT_URI =
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private Context context;
    private ContentObserver observer;
    private boolean changed;

    public MediaObserver(Context context) {
        this.context = context;
        this.observer = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                // The flag is only ever set here; reset is the sole way to clear it.
                if (hasRecentImage(MediaObserver.this.context)) {
                    changed = true;
                }
            }
        };
        // A null context throws after the observer object is built but before registration, so
        // nothing is registered in that case.
        if (context == null) {
            Intrinsics.throwNpe();
        }
        // Passing false limits notifications to this exact Uri and not its descendants.
        context.getContentResolver().registerContentObserver(EXTERNAL_CONTENT_URI, false,
            observer);
    }

    // Only a newest image that exists and is older than ten seconds yields false.
    private boolean hasRecentImage(Context context) {
        Cursor cursor = null;
        try {
            if (context == null) {
                Intrinsics.throwNpe();
            }
            cursor = context.getContentResolver().query(EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");
            if (cursor != null && cursor.moveToNext()) {
                long dateTaken =
                    cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));

                // Compares the absolute gap, so a date taken up to ten seconds in the future also
                // counts; an image taken 4000 ms ago gives 4000 < 10000, which is true.
                return Math.abs(System.currentTimeMillis() - dateTaken) < 10000;
            }
        } catch (Exception e) {
            return true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return true;
    }

    public final boolean isChanged() {
        return changed;
    }

    /**
     * Unregisters only once; later calls find observer null and only clear the context again.
     */
    public final void release() {
        if (observer != null && context != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
        context = null;
    }

    public final void reset() {
        changed = false;
    }

    /**
     * Has no members; the marker constructor only forwards to the private one.
     */
    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }
}
