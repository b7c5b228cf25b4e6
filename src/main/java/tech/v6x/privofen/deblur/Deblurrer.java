/*
 * Singleton that deblurs a photo by uploading it and saving the image that comes back. deblurPhoto
 * builds an Rx chain that feeds the photo to DeblurMapper on the io scheduler and delivers results
 * and errors on the main thread. The mapper calls loadJpegBytes, readExif and saveDeblurred in
 * that order. saveDeblurred writes the returned JPEG into the cache directory and copies the
 * source orientation tag onto it.
 */
package tech.v6x.privofen.deblur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.support.v4.util.Pair;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

import tech.v6x.privofen.data.Photo;
import tech.privofen.system.FileUtils;
import tech.v6x.privofen.api.PhotoUploader;
import tech.v6x.privofen.widget.ProgressView;

public final class Deblurrer {
    public static final Deblurrer INSTANCE;

    private Deblurrer() {
    }

    /**
     * BitmapFactory returns null for bytes it cannot decode. The check then throws
     * IllegalStateException instead of returning null.
     */
    private Bitmap decodeBitmap(byte[] byteArray){
        Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        Intrinsics.checkExpressionValueIsNotNull(bitmap, "BitmapFactory.decodeByte\u2026rray, 0, byteArray.size )");
        return bitmap;
    }

    ExifInterface readExif(Uri uri) throws IOException {
        return new ExifInterface(uri.getPath());
    }

    /**
     * Returns null when the uploader returns null. Otherwise it returns a new file in the cache
     * directory, named by the current time in milliseconds.
     */
    File saveDeblurred(Context context, byte[] jpeg, ExifInterface exif, ProgressView callback) throws IOException, InterruptedException{
        jpeg = PhotoUploader.uploadPhoto(jpeg, callback);
        if (jpeg == null) {
            return null;
        }
        File cache = new File(context.getCacheDir(),
                System.currentTimeMillis() + "_deblur.jpg");
        // The returned bytes are decoded and re-encoded at quality 100. Try-with-resources closes
        // the stream before ExifInterface reopens the file.
        try (FileOutputStream out = new FileOutputStream(cache)) {
            INSTANCE.decodeBitmap(jpeg).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // Carry the source photo's orientation over to the saved file.
        ExifInterface exifInterface = new ExifInterface(cache.getPath());
        // Only the orientation tag is copied from the source EXIF.
        String orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
        exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
        exifInterface.saveAttributes();

        return cache;
    }

    byte[] loadJpegBytes(Context context, Uri photo) throws IOException{
        // The bitmap is loaded through FileUtils with the value 1920 and re-encoded as JPEG at
        // quality 95 for the upload.
        Bitmap bitmap = FileUtils.INSTANCE.loadScaledBitmap(context, photo, 1920);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Bitmap output = bitmap;
        // Half-float bitmaps are copied to ARGB_8888 before JPEG encoding.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && bitmap.getConfig() == Bitmap.Config.RGBA_F16) {
            output = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }

        output.compress(Bitmap.CompressFormat.JPEG, 95, stream);
        byte[] bytes = stream.toByteArray();
        Intrinsics.checkExpressionValueIsNotNull(bytes, "stream.toByteArray()");
        return bytes;
    }

    public final Disposable deblurPhoto(
            Context context,
            Photo photo,
            Consumer<DeblurResult> onNext,
            Consumer<Throwable> onError,
            ProgressView progressView
    ) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(photo, "photo");
        Intrinsics.checkParameterIsNotNull(onNext, "onNext");
        Intrinsics.checkParameterIsNotNull(onError, "onError");
        Intrinsics.checkParameterIsNotNull(progressView, "progressView");
        DeblurMapper mapper = new DeblurMapper(context, progressView);
        // Returns at once. Disposing the returned Disposable stops delivery to onNext and onError.
        Disposable disposable = Observable.just(photo).flatMap(mapper).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(onNext, onError);
        Intrinsics.checkExpressionValueIsNotNull(disposable, "Observable.just(photo)\n \u2026ubscribe(onNext, onError)");
        return disposable;
    }

    /**
     * Exposes the pair's elements also as named fields: photo equals first and output equals
     * second.
     */
    public static final class DeblurResult extends Pair<Photo, File> {
        public final Photo photo;
        public final File output;

        public DeblurResult(Photo photo, File deblurred) {
            super(photo, deblurred);
            this.photo = photo;
            this.output = deblurred;
        }
    }

    static {
        // Created eagerly when the class loads, and the private constructor keeps this the only
        // instance.
        INSTANCE = new Deblurrer();
    }
}
