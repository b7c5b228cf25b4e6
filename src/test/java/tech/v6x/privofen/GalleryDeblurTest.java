/*
 * Exercises the gallery, deblur, save, share, share-intent, scanner and pair-history flows under
 * Robolectric, with Host supplying the server, storage and media provider. Before each test,
 * freshState gives a new Glide and a running server, and resets the main page and the roaming
 * confirmation. Most tests reach DeblurActivity through one chain: startGallery waits for the
 * list, pickPhoto clicks a row, and clickDeblur presses the deblur control. deblur then builds
 * DeblurActivity from the intent the gallery started and waits for its progress to end. Results
 * are checked through views, toasts, dialogs, started intents and files written under Pictures.
 */
package tech.v6x.privofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import tech.privofen.system.MediaScanner;
import tech.privofen.system.PhotoStorage;
import tech.privofen.system.SingleFileScanner;
import tech.v6x.privofen.data.Photo;
import tech.v6x.privofen.data.PhotoPair;

/**
 * Native graphics mode makes bitmaps really encode, decode and draw, which the sameAs and height
 * checks rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryDeblurTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void freshState() throws Exception {
        Host.freshGlide();
        Host.startServer();
        // These companion values are static, so they are reset to page 0 and to an unconfirmed
        // roaming prompt before each test.
        MainActivity.Companion.setCurrentPage(0);
        SelectPhotosActivity.Companion.setRoamingConfirmed(false);
    }

    /**
     * Waits until the list holds exactly photoCount items; any other count ends in idleUntil's
     * 30-second timeout rather than in an assertion.
     */
    private static SelectPhotosActivity startGallery(int photoCount) throws Exception {
        SelectPhotosActivity gallery = Robolectric.buildActivity(SelectPhotosActivity.class).setup().get();
        RecyclerView list = gallery.findViewById(R.id.list);
        Host.idleUntil(() -> list.getAdapter().getItemCount() == photoCount);
        return gallery;
    }

    private static void pickPhoto(SelectPhotosActivity gallery, int position) throws Exception {
        RecyclerView list = gallery.findViewById(R.id.list);
        // A row has no view holder until it is bound and laid out, so the click waits for one.
        Host.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Host.idle();
    }

    /**
     * Relies on the deblur control being the sixth child of before_deblur_layout; it does not
     * idle, so callers idle or read the started intent themselves.
     */
    private static void clickDeblur(SelectPhotosActivity gallery) {
        ((ViewGroup) gallery.findViewById(R.id.before_deblur_layout)).getChildAt(5).performClick();
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // Null when the id is not among the activity's views, as with the snackbar text before any
        // snackbar exists.
        return view == null ? null : view.getText().toString();
    }

    /** Picks a photo in the gallery, deblurs it, and waits until DeblurActivity has its result or error. */
    private DeblurActivity deblur(File photo) throws Exception {
        Host.setUpDevice(photo);
        SelectPhotosActivity gallery = startGallery(1);
        pickPhoto(gallery, 0);
        clickDeblur(gallery);
        // The intent the gallery started carries the picked photo, so DeblurActivity is launched
        // the way the gallery launched it.
        DeblurActivity deblur = Robolectric.buildActivity(DeblurActivity.class, shadowOf(gallery).getNextStartedActivity()).setup().get();
        View progress = deblur.findViewById(R.id.progress);
        // Stops either when progress is hidden, meaning a result or an error is shown, or when the
        // activity finishes, as on a failed deblur.
        Host.idleUntil(() -> progress.getVisibility() == View.GONE || deblur.isFinishing());
        return deblur;
    }

    @Test
    public void galleryListsAlbumsSwitchesAlbumAndBackClosesLayersInOrder() throws Exception {
        Host.setUpDevice(Host.photo("Camera", "a.jpg"), Host.photo("Camera", "b.jpg"), Host.photo("Summer Trips", "c.jpg"));
        SelectPhotosActivity gallery = startGallery(3);
        assertEquals("Total (3)", text(gallery, R.id.selected_album));

        ((ViewGroup) gallery.findViewById(R.id.album_bar)).getChildAt(1).performClick();
        RecyclerView albums = gallery.findViewById(R.id.album_list);
        // The album list has to lay out its third row before that row can be read and clicked.
        Host.idleUntil(() -> albums.findViewHolderForAdapterPosition(2) != null);
        TextView trips = (TextView) albums.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Summer Trips (1)", trips.getText().toString());
        trips.performClick();
        Host.idle();
        assertEquals("Summer Trips (1)", text(gallery, R.id.selected_album));
        assertEquals(1, ((RecyclerView) gallery.findViewById(R.id.list)).getAdapter().getItemCount());

        ((ViewGroup) gallery.findViewById(R.id.album_bar)).getChildAt(1).performClick();
        // The album list was opened again just above, so three layers are up for the back presses
        // below: album list, then snackbar, then before_deblur_layout.
        pickPhoto(gallery, 0);
        // With no active network, getConnectionState returns 0, so clicking deblur shows the
        // no-connection snackbar.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        clickDeblur(gallery);
        Host.idle();
        assertEquals(app.getString(R.string.notify_no_connection), text(gallery, R.id.snackbar_text));

        gallery.onBackPressed();
        assertEquals(View.INVISIBLE, albums.getVisibility());
        gallery.onBackPressed();
        Host.idle();
        // The dismissed snackbar may be gone from the views or only hidden; either passes.
        assertTrue(text(gallery, R.id.snackbar_text) == null || !gallery.findViewById(R.id.snackbar_text).isShown());
        gallery.onBackPressed();
        Host.idle();
        assertEquals(View.GONE, gallery.findViewById(R.id.before_deblur_layout).getVisibility());
        assertFalse(gallery.isFinishing());
        // With every layer closed, the fourth back press finishes the gallery.
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void photoAtStorageRootIsListedInTotalOnly() throws Exception {
        // The parent of Pictures is the storage root that setUpDevice sets, so the media provider
        // reports no bucket for root.jpg.
        File root = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile(), "root.jpg");
        // copy.jpg only supplies JPEG bytes; it is not listed, because setUpDevice lists just the
        // files passed in.
        Files.copy(Host.photo("Camera", "copy.jpg").toPath(), root.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Host.setUpDevice(Host.photo("Camera", "a.jpg"), root);
        SelectPhotosActivity gallery = startGallery(2);
        assertEquals("Total (2)", text(gallery, R.id.selected_album));
        // Two album rows, since the bucketless photo adds no album of its own.
        assertEquals(2, ((RecyclerView) gallery.findViewById(R.id.album_list)).getAdapter().getItemCount());
    }

    @Test
    public void roamingAsksOnceBeforeDeblur() throws Exception {
        Host.setUpDevice(Host.photo("Camera", "roam.jpg"));
        // A connected mobile network marked as roaming, which getConnectionState reports as 3.
        NetworkInfo roaming = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        roaming.setRoaming(true);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(roaming);
        SelectPhotosActivity gallery = startGallery(1);
        pickPhoto(gallery, 0);
        clickDeblur(gallery);
        Host.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.notify_roaming), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Nothing has been started before the dialog is answered.
        assertNull(Host.lastStarted(gallery));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(DeblurActivity.class.getName(), Host.lastStarted(gallery));
        // The confirmation is kept, so a second click starts DeblurActivity again with no dialog
        // and no idle.
        clickDeblur(gallery);
        assertEquals(DeblurActivity.class.getName(), Host.lastStarted(gallery));
    }

    @Test
    public void deblurScreenFollowsItsOwnIntentAndBackDropsTheDeblur() throws Exception {
        File photo = Host.photo("Camera", "own.jpg");
        Host.setUpDevice(photo);
        SelectPhotosActivity gallery = startGallery(1);
        pickPhoto(gallery, 0);
        clickDeblur(gallery);
        Intent picked = shadowOf(gallery).getNextStartedActivity();
        // Builds an intent for another pair and drops it; the activity built from picked must
        // still act on picked, so its progress shows a deblur under way.
        DeblurActivity.Companion.newIntentForTwoPhotos(app, new PhotoPair(new Photo(photo), new Photo(photo)));
        DeblurActivity deblur = Robolectric.buildActivity(DeblurActivity.class, picked).setup().get();
        assertEquals(View.VISIBLE, deblur.findViewById(R.id.progress).getVisibility());

        // Backs out during the deblur; twenty rounds of half-second idles and short sleeps give
        // the background work time to end.
        deblur.onBackPressed();
        for (int i = 0; i < 20; i++) {
            Host.idle();
            Thread.sleep(100);
        }
        // A finished deblur finishes the gallery, as deblurShowsSharpenedResult checks, but a
        // dropped one leaves the gallery open.
        assertFalse(gallery.isFinishing());
    }

    @Test
    public void deblurShowsSharpenedResult() throws Exception {
        File photo = Host.photo("Camera", "blurry.jpg");
        DeblurActivity deblur = deblur(photo);
        Bitmap before = Host.decode(photo);
        // The path of the after uri is read as a local file path.
        Bitmap after = Host.decode(new File(deblur.getAfterUri().getPath()));
        assertEquals(before.getWidth(), after.getWidth());
        // Same width but different pixels: the result is a changed version of the photo.
        assertFalse(before.sameAs(after));
        assertTrue(SelectPhotosActivity.Companion.getInstance().isFinishing());
    }

    @Test
    public void saveWritesToPicturesAddsPairToMainAndSaysAgainOnSecondSave() throws Exception {
        DeblurActivity deblur = deblur(Host.photo("Camera", "saved.jpg"));
        deblur.findViewById(R.id.downloadButton).performClick();
        // The copy goes into Pictures/Dr. Blur under the deblurred file's own name, and the test
        // waits until it has bytes.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Dr. Blur/" + new File(deblur.getAfterUri().getPath()).getName());
        Host.idleUntil(() -> saved.length() > 0);
        assertEquals(app.getString(R.string.download), toastText());

        // Saving the same result again gives the download_again toast instead.
        deblur.findViewById(R.id.downloadButton).performClick();
        assertEquals(app.getString(R.string.download_again), toastText());

        // The deblurred file is gone, e.g. the cache was cleared: the copy fails and says so.
        DeblurActivity second = deblur(Host.photo("Camera", "lost.jpg"));
        new File(second.getAfterUri().getPath()).delete();
        second.findViewById(R.id.downloadButton).performClick();
        assertEquals(app.getString(R.string.error_has_occurred), toastText());

        // A new MainActivity reads the stored pairs; compare the six pages here with the fifteen
        // for ten pairs in pairHistoryKeepsTenNewestPairs.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle();
        assertEquals(6, ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    /**
     * Reads the text view of the app's custom toast layout, so it suits only toasts with that
     * view; plain toasts are read with getTextOfLatestToast.
     */
    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** The next activity started for a share's result, code 100. */
    private static Intent nextShare(Activity activity) throws Exception {
        // A one-element array lets the lambda hand the intent out, since captured locals must be
        // effectively final.
        Intent[] share = new Intent[1];
        Host.idleUntil(() -> {
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            // Started activities with other request codes are taken off the queue and dropped.
            if (next != null && next.requestCode == 100) share[0] = next.intent;
            return share[0] != null;
        });
        return share[0];
    }

    @Test
    public void shareWritesCompositeAndStartsChooserOrFacebook() throws Exception {
        ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(facebook);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(facebook, filter);
        DeblurActivity deblur = deblur(Host.photo("Camera", "shared.jpg"));

        ViewGroup buttons = deblur.findViewById(R.id.buttons);
        // The first child of buttons opens the system chooser for request 100.
        buttons.getChildAt(0).performClick();
        Intent chooser = nextShare(deblur);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared image is served through the app's FileProvider, not as a file uri.
        assertTrue(stream.toString().startsWith("content://tech.v6x.privofen.fileprovider/"));
        // Twice the 48-pixel height of a Host.photo plus 4, so the shared image is built from two
        // photos rather than one.
        assertEquals(2 * 48 + 4, BitmapFactory.decodeStream(app.getContentResolver().openInputStream(stream)).getHeight());

        // Reports the chooser's result for request 100 before the second share is asked for.
        deblur.onActivityResult(100, Activity.RESULT_OK, null);
        deblur.findViewById(R.id.facebookButton).performClick();
        Intent toFacebook = nextShare(deblur);
        assertEquals(facebook, toFacebook.getComponent());
        assertTrue(toFacebook.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://tech.v6x.privofen.fileprovider/"));
    }

    @Test
    public void shareIntentDeblursAndSavesSentImageAndItsPair() throws Exception {
        // A photo in the Download album, sent in as content uri index 0, which the media provider
        // serves as the first listed photo.
        File photo = Host.photo("Download", "sent.jpg");
        Host.setUpDevice(photo);
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/0"));
        ShareIntent share = Robolectric.buildActivity(ShareIntent.class, send).setup().get();
        View progress = share.findViewById(R.id.progressIntent);
        Host.idleUntil(() -> progress.getVisibility() == View.GONE);
        share.findViewById(R.id.downloadButtonItent).performClick();
        // Shared-in images are saved under Pictures/Privofen, not in the Dr. Blur folder that
        // DeblurActivity uses.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Privofen/" + new File(share.getAfterUri().getPath()).getName());
        Host.idleUntil(() -> saved.length() > 0);
        assertFalse(Host.decode(photo).sameAs(Host.decode(saved)));
        assertEquals(6, ((ViewPager) Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void failedDeblurReturnsToGalleryWithFailureDialog() throws Exception {
        File photo = Host.photo("Camera", "offline.jpg");
        DeblurActivity[] deblur = new DeblurActivity[1];
        // With the server stopped the deblur fails; the server is started again at the same
        // address when the runnable ends.
        Host.withServerDown(() -> {
            try {
                deblur[0] = deblur(photo);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The failed deblur finishes and starts the gallery again; the gallery built from that
        // intent shows the failure dialog with before_deblur_layout still visible.
        Intent back = shadowOf(deblur[0]).getNextStartedActivity();
        assertTrue(deblur[0].isFinishing());
        SelectPhotosActivity gallery = Robolectric.buildActivity(SelectPhotosActivity.class, back).setup().get();
        Host.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.deblur_fail_message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.before_deblur_layout).getVisibility());
    }

    @Test
    public void photoThatDoesNotDecodeReachesErrorHandlers() throws Exception {
        File broken = Host.photo("Camera", "broken.jpg");
        // Overwrites the JPEG with text so decoding fails.
        Files.write(broken.toPath(), "not an image".getBytes());
        DeblurActivity deblur = deblur(broken);
        // DeblurActivity shows the error in a plain toast and stays open.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error : "));
        assertFalse(deblur.isFinishing());

        // The same broken file, now sent in through a FileProvider uri; the test only waits for
        // the progress to end.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(app, "tech.v6x.privofen.fileprovider", broken));
        ShareIntent share = Robolectric.buildActivity(ShareIntent.class, send).setup().get();
        View progress = share.findViewById(R.id.progressIntent);
        Host.idleUntil(() -> progress.getVisibility() == View.GONE);

        Uri unreadable = Uri.parse("content://com.google.android.apps.photos.contentprovider/0/1/photo.jpg");
        // A uri whose stream throws IOException on the first read.
        shadowOf(app.getContentResolver()).registerInputStream(unreadable, new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("unreadable");
            }
        });
        ShareIntent google = Robolectric.buildActivity(ShareIntent.class, new Intent(send).putExtra(Intent.EXTRA_STREAM, unreadable)).setup().get();
        // ShareIntent finishes during setup when its stream cannot be read, and shows
        // error_has_occurred.
        assertTrue(google.isFinishing());
        assertEquals(app.getString(R.string.error_has_occurred), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scannersScanEveryFileAndLetGoOfTheProvider() throws Exception {
        Host.setUpDevice();
        File first = Host.photo("Camera", "first.jpg"), second = Host.photo("Camera", "second.jpg");
        // The shared scanner handles both files one after the other; each wait ends when the media
        // provider's call has recorded that path.
        MediaScanner scanner = MediaScanner.getInstance(app);
        scanner.scanFile(first.getPath());
        Host.idleUntil(() -> Host.MediaProvider.scanned.contains(first.getPath()));
        scanner.scanFile(second.getPath());
        Host.idleUntil(() -> Host.MediaProvider.scanned.contains(second.getPath()));

        // A file that the provider cannot index comes back without a uri.
        SingleFileScanner missing = new SingleFileScanner(app, new File(first.getParentFile(), "missing.jpg"));
        // The provider returns no uri for a file that does not exist, and the scanner must still
        // disconnect; its private connection field is read by reflection.
        Host.idleUntil(() -> !ReflectionHelpers.<MediaScannerConnection>getField(missing, "connection").isConnected());
    }

    @Test
    public void pairHistoryKeepsTenNewestPairs() throws Exception {
        Host.setUpDevice();
        // Eleven pairs, numbered 0 to 10, are saved in order into the preferences file named pref.
        for (int i = 0; i < 11; i++) {
            PhotoStorage.INSTANCE.savePhotoPair(Host.photo("Camera", i + ".jpg").getPath(),
                    Host.photo("Dr. Blur", i + "_deblur.jpg").getPath(), app.getSharedPreferences("pref", 0));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle();
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(15, pager.getAdapter().getCount());
        List<String> befores = new ArrayList<>();
        PhotoStorage.INSTANCE.loadPhotoPairs(app.getSharedPreferences("pref", 0)).forEach(pair -> befores.add(pair.getFirst().getUri().getLastPathSegment()));
        // Only ten pairs are kept: the oldest, 0.jpg, is dropped and the newest, 10.jpg, remains.
        assertEquals(10, befores.size());
        assertFalse(befores.contains("0.jpg"));
        assertTrue(befores.contains("10.jpg"));
    }
}
