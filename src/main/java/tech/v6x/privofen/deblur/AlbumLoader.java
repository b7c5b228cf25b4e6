/*
 * Loads the device's image albums on a background thread and reports start, failure and success to
 * a Callback. load resets the MediaObserver and notifies the callback. It then runs the
 * MediaStoreScanner query in an AsyncTask, whose result is either the album map or the exception
 * the query threw. onPostExecute stores the map and dispatches by that type on the main thread.
 * refreshIfStale reloads only when the observer reports a change, and release drops the context
 * and callback so that later results are discarded.
 */
package tech.v6x.privofen.deblur;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import tech.v6x.privofen.data.PhotoList;
import tech.privofen.system.MediaObserver;
import tech.privofen.system.MediaStoreScanner;

public final class AlbumLoader {
    private final MediaObserver mediaObserver;
    /**
     * Stays null until the first successful load, and hasAlbums tests exactly this.
     */
    private Map<String, PhotoList> albums;
    private Context context;
    private Callback callback;

    public AlbumLoader(Context context, Callback callback){
        this.context = context;
        this.callback = callback;
        mediaObserver = new MediaObserver(this.context);
        // The constructor starts loading itself, so onLoadStarted reaches the callback before the
        // constructor returns.
        if (hasAlbums()) {
            Callback current = this.callback;
            if (current == null) {
                Intrinsics.throwNpe();
            }

            current.onLoadSucceeded(this);
        } else {
            this.load();
        }
    }

    public final boolean hasAlbums() {
        return this.albums != null;
    }

    public final Map<String, PhotoList> getAlbums() {
        return this.albums;
    }

    public final void refreshIfStale() {
        if (mediaObserver.isChanged()) {
            this.load();
        }

    }

    public final void release() {
        mediaObserver.release();
        // A task still running after this finds context null and fails, and its result is ignored
        // because callback is null.
        context = null;
        callback = null;
    }

    @SuppressLint("StaticFieldLeak")
    public final void load() {
        mediaObserver.reset();
        if (callback != null) {
            Callback current = callback;
            if (current == null) {
                Intrinsics.throwNpe();
            }

            current.onLoadStarted(this);
        }

        AsyncTask asyncTask = (new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                Intrinsics.checkParameterIsNotNull(params, "params");

                Object result;
                // Any exception, including the null-context failure below, is returned as the
                // result instead of thrown, so that onPostExecute can report it.
                try {
                    MediaStoreScanner scanner = MediaStoreScanner.INSTANCE;
                    Context currentContext = context;
                    if (currentContext == null) {
                        Intrinsics.throwNpe();
                    }

                    // Mask 2: the scanner's second parameter keeps its default value.
                    result = MediaStoreScanner.queryImageBucketsWithDefaults(scanner, currentContext, 0, 2, null);
                } catch (Exception e) {
                    result = e;
                }

                return result;
            }

            @Override
            protected void onPostExecute(Object exceptionOrBuckets) {
                Intrinsics.checkParameterIsNotNull(exceptionOrBuckets, "o");
                // With no callback, as after release, the result is dropped, and even a successful
                // map is not stored.
                if (callback != null) {
                    Callback current;
                    if (exceptionOrBuckets instanceof Exception) {
                        current = callback;
                        if (current == null) {
                            Intrinsics.throwNpe();
                        }

                        current.onLoadFailed(AlbumLoader.this, (Exception) exceptionOrBuckets);
                    } else {
                        // Any result that is not an exception is taken to be the album map from
                        // the scanner.
                        albums = (Map) exceptionOrBuckets;
                        current = callback;
                        if (current == null) {
                            Intrinsics.throwNpe();
                        }

                        current.onLoadSucceeded(AlbumLoader.this);
                    }
                }
            }
        });
        asyncTask.execute(new Void[0]);
    }


    /**
     * Receives events about album loading.
     */
    public interface Callback {

        void onLoadStarted(AlbumLoader loader);

        void onLoadFailed(AlbumLoader loader, Exception exception);

        void onLoadSucceeded(AlbumLoader loader);
    }
}
