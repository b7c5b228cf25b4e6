package tech.privofen.system;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * One connection is reused across scanFile calls; the callback scans whatever scanPath holds when
 * it connects, and the connection is released after each scan of the latest path.
 */
public final class MediaScanner {

    public static final Companion Companion = new Companion(null);
    private final Context context;
    private MediaScannerConnection connection;
    private String scanPath;
    private MediaScannerConnection.MediaScannerConnectionClient client;

    private MediaScanner(Context context) {
        this.context = context;
    }

    public MediaScanner(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    public static MediaScanner getInstance(Context context) {
        return Companion.create(context);
    }

    public final synchronized void scanFile(String path) {
        Intrinsics.checkParameterIsNotNull(path, "path");
        if (connection == null) {
            // Built only once, on the first call.
            client = new MediaScannerConnection.MediaScannerConnectionClient() {
                @Override
                public void onMediaScannerConnected() {
                    MediaScannerConnection connection = MediaScanner.this.connection;
                    if (connection == null) {
                        Intrinsics.throwNpe();
                    }
                    connection.scanFile(scanPath, "image/*");
                }

                @Override
                public void onScanCompleted(String path, Uri uri) {
                    // uri is null when the file could not be indexed. The connection is released
                    // once the latest requested path is done; the lock keeps a scanFile call from
                    // slipping in between.
                    Intrinsics.checkParameterIsNotNull(path, "path");
                    synchronized (MediaScanner.this) {
                        if (Intrinsics.areEqual(path, scanPath)) {
                            MediaScanner.this.connection.disconnect();
                        }
                    }
                }
            };
            connection = new MediaScannerConnection(context, client);
        }
        // Overwritten on every call, so two calls before the connection fires both scan only the
        // later path.
        scanPath = path;
        MediaScannerConnection connection = this.connection;
        if (connection == null) {
            Intrinsics.throwNpe();
        }
        // connect does nothing while connected, so a call in that time scans at once.
        if (connection.isConnected()) {
            connection.scanFile(path, "image/*");
        } else {
            connection.connect();
        }
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Only way in from outside, since the one-argument constructor is private.
         */
        public final MediaScanner create(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            return new MediaScanner(context, null);
        }
    }
}
