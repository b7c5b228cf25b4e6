/*
 * Turns one Photo into a cold Observable. When subscribed, it encodes the photo's uri as JPEG
 * bytes, reads its EXIF, sends the bytes through Deblurrer.saveDeblurred with the progress view,
 * and emits a single DeblurResult before completing. Deblurrer.deblurPhoto uses it as the flatMap
 * function, so the work runs on the scheduler of that subscription.
 */
package tech.v6x.privofen.deblur;

import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;

import kotlin.jvm.internal.Intrinsics;

import tech.v6x.privofen.data.Photo;
import tech.v6x.privofen.widget.ProgressView;

final class DeblurMapper implements Function<Photo, Observable<Deblurrer.DeblurResult>> {

    /**
     * The same context and progress view serve every photo mapped by this instance.
     */
    final Context context;
    final ProgressView progressView;

    DeblurMapper(Context context, ProgressView progressView) {

        this.context = context;
        this.progressView = progressView;
    }

    @Override
    public final Observable<Deblurrer.DeblurResult> apply(Photo photo) {
        Intrinsics.checkParameterIsNotNull(photo, "photo");
        // Nothing runs until subscription, so each subscriber repeats the load and the upload.
        return Observable.create(new ObservableOnSubscribe<Deblurrer.DeblurResult>() {
            @Override
            public final void subscribe(ObservableEmitter<Deblurrer.DeblurResult> emitter) throws IOException {
                Intrinsics.checkParameterIsNotNull(emitter, "emitter");
                try {
                    Context context = DeblurMapper.this.context;
                    Uri uri = photo.getUri();
                    // A photo without a uri throws here, and the stream ends with onError.
                    if (uri == null) {
                        Intrinsics.throwNpe();
                    }
                    byte[] jpeg = Deblurrer.INSTANCE.loadJpegBytes(context, uri);

                    Uri exifUri = photo.getUri();
                    if (exifUri == null) {
                        Intrinsics.throwNpe();
                    }
                    // EXIF is read from the source uri so that its orientation can be copied into
                    // the saved file.
                    ExifInterface exif = Deblurrer.INSTANCE.readExif(exifUri);
                    File deblurred = Deblurrer.INSTANCE.saveDeblurred(DeblurMapper.this.context, jpeg,
                            exif, DeblurMapper.this.progressView);
                    // When the upload returned nothing, the result holds a Photo with a null uri
                    // and a null output file.
                    if (deblurred == null) {
                        emitter.onNext(new Deblurrer.DeblurResult(new Photo(deblurred), null));
                    } else {
                        emitter.onNext(new Deblurrer.DeblurResult(new Photo(deblurred), new File("")));
                    }
                    emitter.onComplete();
                } catch (InterruptedException | InterruptedIOException interrupted) {
                    // An interrupted upload or read ends the stream with no result instead of an
                    // error. Any other exception leaves subscribe and reaches onError.
                    emitter.onComplete();
                }

            }
        });
    }
}
