package tech.v6x.privofen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.Glide;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import photoserver.PhotoServer;

/**
 * The host's part for the start and the tests: the stand-in server, a media provider, mounted
 * storage, photo files, and waiting on the main looper.
 */
public final class Host {
    static final File FEEDBACK_LOG = new File("target/feedback.jsonl");
    static PhotoServer server;

    private Host() {
    }

    /** Starts one server for the JVM, since the app builds its services once from privofen.baseUrl. */
    static synchronized void startServer() throws IOException {
        String baseUrl = System.getProperty("privofen.baseUrl");
        if (baseUrl == null) {
            FEEDBACK_LOG.getParentFile().mkdirs();
            server = new PhotoServer(FEEDBACK_LOG, 0);
            System.setProperty("privofen.baseUrl", server.getBaseUrl());
        } else if (server == null) {
            server = new PhotoServer(FEEDBACK_LOG, Uri.parse(baseUrl).getPort());
        }
    }

    /** Stops the server for a failing call, then starts it again at the same address. */
    static void withServerDown(Runnable call) throws IOException {
        startServer();
        server.stop();
        server = null;
        try {
            call.run();
        } finally {
            startServer();
        }
    }

    /**
     * Gives the test its own Glide. One Glide per JVM would keep a load that was in flight when an
     * earlier test ended: its result went with that test's looper, and a later load of the same
     * image joins it and never arrives.
     */
    static void freshGlide() {
        ReflectionHelpers.setStaticField(Glide.class, "glide", null);
    }

    /** Runs the main looper for half a second. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Drains the activities that activity started and names the class of the last one. */
    static String lastStarted(Activity activity) {
        String name = null;
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) name = next.getComponent().getClassName();
        }
        return name;
    }

    /** A double tap, as the touch screen delivers it. */
    static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 110, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Runs the main looper until the condition holds, for at most 30 s. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Mounted storage holding Pictures, the storage permission and a media provider that lists the given photos. */
    static void setUpDevice(File... photos) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Robolectric keeps Pictures outside the external storage root; one root, as on a device.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaProvider.photos.clear();
        MediaProvider.photos.addAll(List.of(photos));
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(MediaProvider.class).create(info);
        // FileProvider caches its roots across tests, and each test has its own storage root.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    static Bitmap decode(File file) throws IOException {
        byte[] bytes = Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Writes a JPEG with a sharp-edged pattern into Pictures/album. */
    static File photo(String album, String name) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), album);
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(40, 80, 160));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(230, 200, 60));
        canvas.drawRect(16, 12, 40, 30, paint);
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Robolectric has no media provider: this one lists photos and gives each scanned file that exists a uri. */
    public static class MediaProvider extends ContentProvider {
        static final List<File> photos = new ArrayList<>();
        static final List<String> scanned = new CopyOnWriteArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
            for (File photo : photos) {
                // A photo at the storage root has no bucket.
                String bucket = photo.getParentFile().equals(Environment.getExternalStorageDirectory()) ? null : photo.getParentFile().getName();
                cursor.addRow(new Object[] {photo.getPath(), "image/jpeg", photo.lastModified(), bucket});
            }
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned.add(arg);
            Bundle result = new Bundle();
            if (new File(arg).exists()) result.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return result;
        }

        /** Serves content://media/external/images/media/N as the Nth listed photo. */
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(photos.get(Integer.parseInt(uri.getLastPathSegment())), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Robolectric's getBitmap returns a blank bitmap for any uri; this one decodes the uri's stream. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }
}
