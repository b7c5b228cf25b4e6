/*
 * Reads the external MediaStore image rows, newest by date taken first, and groups them into
 * PhotoList buckets keyed by folder display name, plus a "Total" bucket. Rows with an empty path
 * or MIME type, and GIFs, are skipped and don't count toward the limit. Each accepted row becomes
 * a Photo carrying a file Uri built from its path and its date taken.
 * queryImageBucketsWithDefaults applies the default limit of -1, which reads all rows.
 */
package tech.privofen.system;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import tech.v6x.privofen.data.Photo;
import tech.v6x.privofen.data.PhotoList;

public final class MediaStoreScanner {

    public static final MediaStoreScanner INSTANCE = new MediaStoreScanner();
    private static final Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    /**
     * Only these four columns are fetched; the index lookups below throw if any one is missing.
     */
    private static final String[] PROJECTION = new String[]{
        MediaStore.Images.Media.DATA,
        MediaStore.Images.Media.MIME_TYPE,
        MediaStore.Images.Media.DATE_TAKEN,
        MediaStore.Images.Media.BUCKET_DISPLAY_NAME
    };

    private MediaStoreScanner() {
    }

    private Uri pathToUri(String path) {
        File file = new File(path);
        Uri uri = Uri.fromFile(file);

        Intrinsics.checkExpressionValueIsNotNull(uri, "Uri.fromFile(file)");
        return uri;
    }

    /**
     * Bit 2 of mask marks count as omitted, which means -1, no limit.
     */
    public static Map queryImageBucketsWithDefaults(MediaStoreScanner mediaStoreScanner,
                                                        Context context, int count, int mask,
                                                        Object unused)
    {
        // Only bit 2 matters. When it is set, the passed count is discarded, so mask 2 with count
        // 50 still reads all rows; when it is clear, count is used as given.
        if ((mask & 2) != 0) {
            count = -1;
        }
        return mediaStoreScanner.queryImageBuckets(context, count);
    }

    public final Map<String, PhotoList> queryImageBuckets(Context context, int count) {
        Intrinsics.checkParameterIsNotNull(context, "context");

        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            throw new IllegalArgumentException("Unable to get the ContentResolver.");
        }
        Map<String, PhotoList> buckets = new HashMap<>();
        // Created before the query, so the result always contains "Total", even when no row is
        // accepted.
        buckets.put("Total", new PhotoList());

        int index = 0;
        Cursor cursor = null;
        try {
            cursor = resolver.query(IMAGE_URI, PROJECTION, null, null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");
            // Both failures surface as IllegalArgumentException; the finally block closes the
            // cursor however the loop ends.
            if (cursor == null) {
                throw new IllegalArgumentException("Unable to query the ContentResolver.");
            }
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int mimeTypeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE);
            int dateTakenColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN);
            int bucketNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media
                .BUCKET_DISPLAY_NAME);

            while (cursor.moveToNext()) {
                String fullPath = cursor.getString(dataColumn);
                String mimeType = cursor.getString(mimeTypeColumn);

                // A skipped row leaves index unchanged, so count limits accepted photos rather
                // than rows read.
                if (TextUtils.isEmpty(fullPath) || TextUtils.isEmpty(mimeType) ||
                    Intrinsics.areEqual(mimeType, "image/gif"))
                {
                    continue;
                }
                long dateTaken = cursor.getLong(dateTakenColumn);
                String bucketName = cursor.getString(bucketNameColumn);
                Photo photo = new Photo();

                Intrinsics.checkExpressionValueIsNotNull(fullPath, "data");
                photo.setUri(pathToUri(fullPath));
                photo.setDateTaken(dateTaken);

                // A row with a null bucket name, such as a photo at the storage root, goes into
                // "Total" alone.
                if (bucketName != null) {
                    if (!buckets.containsKey(bucketName)) {
                        buckets.put(bucketName, new PhotoList());
                    }
                    PhotoList photoList = buckets.get(bucketName);
                    if (photoList == null) {
                        Intrinsics.throwNpe();
                    }
                    photoList.addPhoto(photo);
                }

                // The same Photo instance goes into its folder bucket and into Total.
                PhotoList allPhotoList = buckets.get("Total");
                if (allPhotoList == null) {
                    Intrinsics.throwNpe();
                }
                allPhotoList.addPhoto(photo);
                index++;
                // The check runs after the add, so count 3 stops after the third accepted photo,
                // while count 0 or any other negative value still returns one photo.
                if (count != -1 && index >= count) {
                    break;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return buckets;
    }
}
