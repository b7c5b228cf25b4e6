/*
 * Launches the app as the launcher would, from the splash screen to the main screen. It then
 * prints what the main screen shows and saves a PNG picture of it. The server is started first, so
 * privofen.baseUrl is set before any activity runs. Each step that starts or loads something is
 * followed by a second of main-looper time.
 */
package tech.v6x.privofen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/** Starts the app under Robolectric, as the launcher would: mvn -q test -Dtest=AppStart */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Host.startServer();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The main screen is built from the intent the splash started during that second.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewPager pager = main.findViewById(R.id.view_pager);
        RecyclerView thumbnails = main.findViewById(R.id.thumbnail_list);
        System.out.println("In front: " + main.getLocalClassName() + ", server " + System.getProperty("privofen.baseUrl"));
        System.out.println("Pager pages: " + pager.getAdapter().getCount() + ", thumbnails: " + thumbnails.getAdapter().getItemCount());
        View root = main.getWindow().getDecorView();
        // The decor view must have a nonzero size here, since createBitmap rejects a width or
        // height of 0.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The target directory must already exist or FileOutputStream throws; PNG ignores the
        // quality of 100.
        try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }
}
