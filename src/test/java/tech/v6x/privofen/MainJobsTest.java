/*
 * Drives MainActivity through Robolectric with native graphics and checks the pager and thumbnail
 * list, the divider gradient, deleting pairs, opening a pair in DeblurActivity, the feedback
 * dialog and the storage permission flow. Most tests save a photo pair through PhotoStorage into
 * the "pref" preferences, start the activity with startMain, then act on views or dialogs and idle
 * with Host so posted work runs before each assertion. The MainActivity companion keeps page and
 * slider state outside any activity instance, so firstPage resets it before every test.
 */
package tech.v6x.privofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import tech.privofen.system.PhotoStorage;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainJobsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void firstPage() {
        Host.freshGlide();
        MainActivity.Companion.setCurrentPage(0);
        MainActivity.Companion.setSliderRestorePending(false);
    }

    private MainActivity startMain() throws Exception {
        // setup() takes the activity through create, start and resume, and the idle lets work it
        // posted run before the test reads any view.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle();
        return main;
    }

    private void savePair(String name) throws Exception {
        File before = Host.photo("Camera", name + ".jpg");
        File after = Host.photo("Dr. Blur", name + "_deblur.jpg");
        // Callers save before startMain, so the pair is already in the preferences when the
        // activity builds its lists.
        PhotoStorage.INSTANCE.savePhotoPair(before.getPath(), after.getPath(), app.getSharedPreferences("pref", 0));
    }

    private static ViewPager pager(Activity main) {
        return main.findViewById(R.id.view_pager);
    }

    private static ViewGroup thumbnail(Activity main, int position) throws Exception {
        RecyclerView list = main.findViewById(R.id.thumbnail_list);
        list.scrollToPosition(position);
        // RecyclerView binds holders only for rows it has laid out, so the list is scrolled to the
        // row and idled until the holder exists; a row far off screen would otherwise give null.
        Host.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        // Tests click child 0 of a row and read the visibility of child 1, so the row layout must
        // keep that order.
        return (ViewGroup) list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static AlertDialog latestDialog() {
        // The cast holds only while the last dialog shown is a support AlertDialog; any other type
        // throws ClassCastException.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void pagerAndThumbnailsHoldPairsAndStayInStep() throws Exception {
        savePair("saved");
        MainActivity main = startMain();
        RecyclerView list = main.findViewById(R.id.thumbnail_list);
        // With one saved pair, both the pager and the thumbnail list count six items.
        assertEquals(6, pager(main).getAdapter().getCount());
        assertEquals(6, list.getAdapter().getItemCount());

        // Clicking row 2 must move the pager to page 2.
        thumbnail(main, 2).getChildAt(0).performClick();
        assertEquals(2, pager(main).getCurrentItem());

        pager(main).setCurrentItem(1);
        Host.idle();
        // After the pager moves to page 1, only row 1 shows the marker, and row 2, selected a
        // moment before, hides it again.
        assertEquals(View.VISIBLE, thumbnail(main, 1).getChildAt(1).getVisibility());
        assertEquals(View.GONE, thumbnail(main, 2).getChildAt(1).getVisibility());
    }

    @Test
    public void dividerSpeedGradientFollowsFrameTime() throws Exception {
        View compare = pager(startMain()).findViewById(R.id.compare);
        List<Float> gradientHeights = new ArrayList<>();
        // Any rect drawn with a shader is taken as the gradient and its height is recorded; it is
        // still drawn as usual onto a bitmap the size of the view.
        Canvas recorder = new Canvas(Bitmap.createBitmap(compare.getWidth(), compare.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                if (paint.getShader() != null) gradientHeights.add(Math.abs(bottom - top));
                super.drawRect(left, top, right, bottom, paint);
            }
        };
        // Drawn until the images have loaded and a few frames, at least 20 ms apart, drew a gradient.
        Host.idleUntil(() -> {
            compare.draw(recorder);
            return gradientHeights.size() >= 3;
        });
        // Every recorded gradient must be less than one pixel tall.
        for (float height : gradientHeights) assertTrue(height < 1);
    }

    @Test
    public void longPressDeletesSavedAndDemoPairsForGood() throws Exception {
        savePair("saved");
        MainActivity main = startMain();
        // Each pass deletes whatever sits at position 0 and confirms the dialog, first the pair
        // there at start and then the one that moved up, so the count falls from six to five to
        // four.
        for (int expected : new int[] {5, 4}) {
            thumbnail(main, 0).getChildAt(0).performLongClick();
            Host.idle();
            latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Host.idle();
            assertEquals(expected, pager(main).getAdapter().getCount());
        }
        // A new MainActivity still counts four, which shows both deletions were stored and not
        // only dropped from the pager.
        assertEquals(4, pager(startMain()).getAdapter().getCount());
    }

    @Test
    public void doubleTapOnSavedPairOpensItInDeblurActivity() throws Exception {
        savePair("opened");
        MainActivity main = startMain();
        Host.doubleTap(pager(main).findViewById(R.id.compare));
        // A double tap on the compare view of page 0 starts an activity, and
        // getNextStartedActivity hands over that intent so it can be replayed.
        Intent next = shadowOf(main).getNextStartedActivity();
        DeblurActivity deblur = Robolectric.buildActivity(DeblurActivity.class, next).setup().get();
        // The saved pair is on page 0, so its after file must reach DeblurActivity through the
        // intent.
        assertTrue(deblur.getAfterUri().getPath().endsWith("opened_deblur.jpg"));
        Host.doubleTap(deblur.findViewById(R.id.compare));
        Host.idle();
        // A double tap inside DeblurActivity must finish it.
        assertTrue(deblur.isFinishing());
    }

    private void sendFeedback(MainActivity main, String content, String email) {
        main.findViewById(R.id.feedback).performClick();
        Host.idle();
        AlertDialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.content)).setText(content);
        ((EditText) dialog.findViewById(R.id.email)).setText(email);
        // No idle follows the click: validation takes effect at once, while a real send needs the
        // caller to wait for its snackbar.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static String snackbarText(Activity activity) {
        TextView text = activity.findViewById(R.id.snackbar_text);
        // Null until a snackbar is on screen, which lets callers wait for one with idleUntil.
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void feedbackReachesServerAndShowsSuccess() throws Exception {
        Host.startServer();
        MainActivity main = startMain();
        // The nanoTime suffix makes the content unique, so a line that an earlier send left in the
        // log cannot satisfy the check.
        String content = "Sharp result " + System.nanoTime();
        sendFeedback(main, content, "user@example.com");
        Host.idleUntil(() -> snackbarText(main) != null);
        assertEquals(app.getString(R.string.dialog_feedback_completed), snackbarText(main));
        String log = new String(Files.readAllBytes(Host.FEEDBACK_LOG.toPath()));
        // The body must carry email before content with no spaces, exactly as this string spells
        // it.
        assertTrue(log.contains("\"email\":\"user@example.com\",\"content\":\"" + content + "\""));
    }

    @Test
    public void feedbackRejectsShortContentAndBadEmail() throws Exception {
        MainActivity main = startMain();
        sendFeedback(main, "x", "");
        AlertDialog dialog = latestDialog();
        // The dialog stays open with the error on the content field; an empty email is accepted,
        // as the failed-send test also relies on.
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.dialog_feedback_content_invalid), ((EditText) dialog.findViewById(R.id.content)).getError());
        ((EditText) dialog.findViewById(R.id.content)).setText("long enough");
        ((EditText) dialog.findViewById(R.id.email)).setText("not-an-email");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        // With valid content, a malformed email keeps the dialog open and puts the error on the
        // email field.
        assertEquals(app.getString(R.string.dialog_feedback_email_invalid), ((EditText) dialog.findViewById(R.id.email)).getError());
    }

    @Test
    public void failedFeedbackShowsFailureAndReopensDialog() throws Exception {
        MainActivity main = startMain();
        Host.withServerDown(() -> {
            try {
                sendFeedback(main, "kept draft", "");
                // The wait stays inside withServerDown so the send fails while the server is down
                // rather than after the block returns.
                Host.idleUntil(() -> snackbarText(main) != null);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals(app.getString(R.string.dialog_feedback_failed), snackbarText(main));
        // The failed dialog is kept so the wait can tell when the snackbar button has opened a new
        // one.
        Dialog sent = latestDialog();
        main.findViewById(R.id.snackbar_button).performClick();
        Host.idleUntil(() -> latestDialog() != sent);
        // The new dialog must hold the draft that failed to send.
        assertEquals("kept draft", ((EditText) latestDialog().findViewById(R.id.content)).getText().toString());
    }

    /**
     * R.id.thumbnail is a view of the activity separate from the thumbnail_list rows; its first
     * child is what gets clicked.
     */
    private static void openGallery(Activity main) {
        ((ViewGroup) main.findViewById(R.id.thumbnail)).getChildAt(0).performClick();
    }

    @Test
    public void galleryButtonAsksForPermissionThenOpensGallery() throws Exception {
        MainActivity main = startMain();
        openGallery(main);
        // The first click requests the permission with request code 2000 instead of starting an
        // activity.
        assertEquals(2000, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Granting in the shadow and then replaying the result with 0,
        // PackageManager.PERMISSION_GRANTED, plays the user's answer.
        main.onRequestPermissionsResult(2000, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {0});
        Host.idle();
        assertEquals(SelectPhotosActivity.class.getName(), Host.lastStarted(main));
    }

    @Test
    public void deniedPermissionShowsRationaleOrSettingsAndReturnFromSettingsOpensGallery() throws Exception {
        MainActivity main = startMain();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        // -1 is PackageManager.PERMISSION_DENIED; while a rationale may be shown, a denial brings
        // the rationale dialog and starts nothing.
        main.onRequestPermissionsResult(2000, storage, new int[] {-1});
        Host.idle();
        assertEquals(app.getString(R.string.request_permissions_content),
                ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(Host.lastStarted(main));

        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], false);
        main.onRequestPermissionsResult(2000, storage, new int[] {-1});
        Host.idle();
        // Once no rationale is offered, the same denial brings the stronger message instead.
        assertEquals(app.getString(R.string.request_permissions_strongly_content),
                ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle();
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        // The negative button opens this app's details screen in Settings, started for a result.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:tech.v6x.privofen", settings.getDataString());

        main.onActivityResult(2001, 0, null);
        Host.idle();
        // Coming back with request code 2001 checks the permission again: still denied starts
        // nothing, and after the grant SelectPhotosActivity opens.
        assertNull(Host.lastStarted(main));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        main.onActivityResult(2001, 0, null);
        Host.idle();
        assertEquals(SelectPhotosActivity.class.getName(), Host.lastStarted(main));
    }
}
