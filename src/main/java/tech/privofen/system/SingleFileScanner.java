/*
 * Asks the media scanner to index one file. The constructor stores the file's absolute path,
 * creates a connection with itself as the client and connects at once. The connected callback
 * scans that path, and the completion callback disconnects. An instance offers no way to start a
 * second scan.
 */
package tech.privofen.system;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class SingleFileScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    private final MediaScannerConnection connection;
    private final String filePath;
    private String mimeType;

    public SingleFileScanner(Context context, File file) {
        Intrinsics.checkParameterIsNotNull(context, "ctx");
        Intrinsics.checkParameterIsNotNull(file, "file");

        String absolutePath = file.getAbsolutePath();
        Intrinsics.checkExpressionValueIsNotNull(absolutePath, "file.absolutePath");
        filePath = absolutePath;
        // Handing out this before the constructor ends works because both fields are assigned
        // before connect, and callbacks arrive only after it.
        connection = new MediaScannerConnection(context, this);
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        connection.scanFile(filePath, mimeType);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // uri is null when the file could not be indexed; the connection is released either way.
        Intrinsics.checkParameterIsNotNull(path, "path");
        connection.disconnect();
    }
}
