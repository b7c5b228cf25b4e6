/*
 * Stateless helpers for local image files and the app cache, reached through INSTANCE.
 * loadScaledBitmap decodes an image from a content Uri and shrinks it so that neither side exceeds
 * a limit, keeping the aspect ratio. getRealPathFromUri maps a MediaStore Uri back to its file
 * path, and pathToUri goes the other way for plain paths. clearCache removes the cache directory
 * through the private recursive delete.
 */
package tech.privofen.system;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class FileUtils {

    public static final FileUtils INSTANCE = new FileUtils();

    private FileUtils() {
    }

    /**
     * Deletes children depth first and stops at the first child that fails, so a failed delete
     * leaves that child, the later children and the directory itself in place; the result tells
     * whether the given file itself was removed.
     */
    private boolean deleteRecursively(File file) {
        if (file != null && file.isDirectory()) {
            String[] childNames = file.list();
            // A null listing, which File.list returns on an I/O error, throws here; clearCache
            // catches and ignores it.
            Intrinsics.checkExpressionValueIsNotNull(childNames, "children");
            for (String childName : childNames) {
                boolean deleted = deleteRecursively(new File(file, childName));
                if (!deleted) {
                    return false;
                }
            }
        }
        if (file == null) {
            Intrinsics.throwNpe();
        }
        return file.delete();
    }

    /**
     * Raises value to min first, then caps it at max, so when min is above max the result is max:
     * clamp(5, 10, 3) gives max(5, 10) = 10, then min(10, 3) = 3.
     */
    public final float clamp(float value, float min, float max) {
        return Math.min(Math.max(value, min), max);
    }

    // Scales the bitmap down so that its longer side is at most maxSize.
    public final Bitmap loadScaledBitmap(Context context, Uri uri, int maxSize) throws IOException {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(uri, "uri");

        Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);

        Intrinsics.checkExpressionValueIsNotNull(bitmap, "bitmap");
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        float max = (float) maxSize;

        // Resizes only when a side exceeds max, scaling both sides by the same factor: a 4000x3000
        // image with maxSize 1000 takes the width branch and becomes 1000x750.
        if (!((width <= max) && (height <= max))) {
            // A square image takes the else branch; any fractional side is truncated by the int
            // cast below.
            if (width > height) {
                height *= max / width;
                width = max;
            } else {
                width *= max / height;
                height = max;
            }
        }
        // Runs even when no scaling was needed, in which case the requested size is the original
        // size.
        Bitmap scaledBitmap =
            Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, true);

        Intrinsics.checkExpressionValueIsNotNull(scaledBitmap, "Bitmap.createScaledBitma\u2026tempHeight.toInt(), true)");
        return scaledBitmap;
    }

    /**
     * Builds a file-scheme Uri from the path without checking that the file exists.
     */
    public final Uri pathToUri(String path) {
        Intrinsics.checkParameterIsNotNull(path, "path");
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        Intrinsics.checkExpressionValueIsNotNull(uri, "Uri.fromFile(file)");

        return uri;
    }

    /**
     * Queries only the MediaStore DATA column for the Uri and returns the first row's value;
     * CursorLoader.loadInBackground runs the query synchronously on the calling thread.
     */
    public final String getRealPathFromUri(Context context, Uri contentUri) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(contentUri, "contentUri");
        String[] proj = new String[]{MediaStore.Images.Media.DATA};
        CursorLoader loader =
            new CursorLoader(context, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        String result;
        try {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            cursor.moveToFirst();
            result = cursor.getString(columnIndex);
        } finally {
            // Closed in finally so the cursor is released even when the column lookup throws.
            cursor.close();
        }

        Intrinsics.checkExpressionValueIsNotNull(result, "result");
        return result;
    }

    /**
     * Removes the cache directory itself along with its contents. Any exception is swallowed and
     * the delete result is dropped, so a partial delete goes unreported.
     */
    public final void clearCache(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteRecursively(dir);
            }
        } catch (Exception exc) {
        }
    }

    /**
     * True only when the authority matches the Google Photos content provider exactly; a Uri with
     * a null authority gives false.
     */
    public final boolean isGooglePhotosUri(Uri uri) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        return Intrinsics.areEqual("com.google.android.apps.photos.contentprovider",
            uri.getAuthority());
    }

}
