/*
 * Robolectric tests drive PreviewActivity through an intent whose EXTRA_TEXT holds an image path,
 * press its save, share and home buttons, and then read the shadows for what followed: scanned
 * media paths, toasts, dialogs and started intents. Most tests open the activity with open(),
 * which writes a new 400 by 300 photo into a per-test temporary folder and keeps it in photo for
 * later comparison or deletion. The output and hidden folders are static fields of
 * PreviewActivity, read by reflection, so every test in the process shares them; the folder
 * failure test therefore clears the output folder itself and restores it afterwards. Clicks go
 * through click(), which drains the main looper before any assertion runs.
 */
package com.norvatec.arabdesigner.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.norvatec.arabdesigner.Host;
import com.norvatec.arabdesigner.R;
import com.norvatec.arabdesigner.dialog.RateDialog;
import com.norvatec.arabdesigner.utils.AppLinks;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Comparator;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    /**
     * A new folder is made for each test and removed after it, so each open() writes its own
     * edited.jpg.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set only by open(); tests that call open(String) directly leave it as it was.
     */
    private File photo;

    private PreviewActivity open() throws Exception {
        // The photo is written before the activity is built, so the file exists when onCreate
        // reads the path.
        photo = Host.writeImage(folder.newFile("edited.jpg"), 400, 300, Color.RED);
        return open(photo.getAbsolutePath());
    }

    private static PreviewActivity open(String path) {
        // A null path puts a null EXTRA_TEXT, which the invalid-data test relies on; setup() takes
        // the activity through create, start and resume and makes its views visible.
        Intent intent = new Intent().putExtra(Intent.EXTRA_TEXT, path);
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    /** PreviewActivity's output folder (or its temporary one), fixed when the class was loaded. */
    private static File folder(String name) throws Exception {
        // get(null) works only because the field is static; if the field is renamed,
        // getDeclaredField throws and the test fails instead of reading a wrong folder.
        Field field = PreviewActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return (File) field.get(null);
    }

    private static void click(PreviewActivity preview, int id) {
        preview.findViewById(id).performClick();
        // Runs the work the click posted to the main looper, so toasts, dialogs and started
        // intents are in place before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheImageAtItsRatioAndLoadsTheBanner() throws Exception {
        PreviewActivity preview = open();
        // The drawable keeps the photo's 400 px width. waitFor then polls until the view is laid
        // out with height = width * 3 / 4; for example, a 1000 px wide view must be 750 px high,
        // the photo's 300:400 ratio.
        assertEquals(400, preview.mPreview.getDrawable().getIntrinsicWidth());
        Host.waitFor(() -> preview.mPreview.getWidth() > 0
                && preview.mPreview.getHeight() == preview.mPreview.getWidth() * 3 / 4);
        // A background on adView counts as the banner having loaded.
        assertNotNull(preview.adView.getBackground());
    }

    @Test
    public void saveCopiesTheImageIntoTheOutputFolderThenOffersTheRateDialog() throws Exception {
        PreviewActivity preview = open();
        click(preview, R.id.btn_save);
        // The first path the media scanner was asked to scan is taken as the saved copy.
        File saved = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        assertEquals(folder("outputDir"), saved.getParentFile());
        // Names must look like IMG_12345678_123456.jpg: eight digits, an underscore, six digits.
        assertTrue(saved.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        // While the source file exists, save copies its bytes unchanged and does not re-encode
        // them.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(saved.toPath()));
        assertEquals(preview.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        // The rate dialog must be both created and showing after a successful save.
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void saveReencodesTheShownImageWhenItsFileIsGone() throws Exception {
        PreviewActivity preview = open();
        // With the file gone, save can only use the image the view shows; the JPEG check and the
        // 400 px width show that image was re-encoded.
        assertTrue(photo.delete());
        click(preview, R.id.btn_save);
        File saved = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        assertTrue(Host.isJpeg(saved));
        assertEquals(400, BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }

    @Test
    public void aFolderThatCannotBeMadeShowsFailed() throws Exception {
        // The folder is static, so earlier tests in the same process may have filled it.
        File output = folder("outputDir");
        // An earlier test's save or share may have made the folder.
        if (output.exists())
            Files.walk(output.toPath()).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        // A plain file at the folder's own path means the folder can't be created, so the save
        // must fail.
        output.getParentFile().mkdirs();
        // createNewFile returns false if anything is still at that path, so this also checks that
        // the cleanup above worked.
        assertTrue(output.createNewFile());
        try {
            PreviewActivity preview = open();
            click(preview, R.id.btn_save);
            assertEquals(preview.getString(R.string.failed), ShadowToast.getTextOfLatestToast());
            // A failed save must not ask the media scanner for anything.
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        } finally {
            // Removing the file lets later tests in the process create the real folder again.
            output.delete();
        }
    }

    private static Intent sharedImage(PreviewActivity preview) {
        // getNextStartedActivity removes the intent from the queue, so each share can be read only
        // once.
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The ACTION_SEND intent is wrapped inside the chooser as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    private static void installAnImageSharer(PreviewActivity preview) {
        ResolveInfo sharer = new ResolveInfo();
        sharer.activityInfo = new ActivityInfo();
        sharer.activityInfo.packageName = "com.example.sharer";
        sharer.activityInfo.name = "Sharer";
        // Registers a made-up activity that handles ACTION_SEND of image/jpeg, so a package
        // manager query for that intent finds one match; both share tests register it before
        // clicking.
        shadowOf(preview.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("image/jpeg"), sharer);
    }

    @Test
    public void shareSendsTheImage() throws Exception {
        PreviewActivity preview = open();
        installAnImageSharer(preview);
        click(preview, R.id.btn_share);
        // When the file still exists, the share sends a file URI of the original photo and makes
        // no copy.
        assertEquals(Uri.fromFile(photo), sharedImage(preview).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareRecreatesAGoneFileInTheHiddenFolderAndSendsIt() throws Exception {
        PreviewActivity preview = open();
        installAnImageSharer(preview);
        // Deleting the photo makes share recreate the image under tempDir, next to a .nomedia
        // marker that keeps media scanners out of that folder.
        assertTrue(photo.delete());
        click(preview, R.id.btn_share);
        File hidden = folder("tempDir");
        assertTrue(new File(hidden, ".nomedia").exists());
        File[] copies = hidden.listFiles((dir, name) -> name.startsWith("IMG_"));
        // Exactly one IMG_ file must be there, and its URI is the one that was sent.
        assertEquals(1, copies.length);
        assertEquals(Uri.fromFile(copies[0]), sharedImage(preview).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backToHomeClearsTheTaskAndFinishes() throws Exception {
        PreviewActivity preview = open();
        click(preview, R.id.ll_back_to_home);
        Intent home = shadowOf(preview).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), home.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK must be among the flags, and other flags may be set too.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void anEmptyPathShowsInvalidDataAndFinishes() {
        // A null path is rejected during setup: the activity finishes at once and shows the
        // invalid_data toast.
        PreviewActivity preview = open(null);
        assertTrue(preview.isFinishing());
        assertEquals(preview.getString(R.string.invalid_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aConnectedBroadcastHidesTheNoInternetLabel() throws Exception {
        PreviewActivity preview = open();
        View label = preview.findViewById(R.id.no_internet_tv);
        // Made visible first, so the assertion shows that the broadcast is what changed it.
        label.setVisibility(View.VISIBLE);
        // A connected, available Wi-Fi network is passed in the EXTRA_NETWORK_INFO extra of the
        // CONNECTIVITY_ACTION broadcast.
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        preview.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, connected));
        // Delivers the broadcast to the registered receiver.
        shadowOf(Looper.getMainLooper()).idle();
        // The label is hidden with INVISIBLE, so it keeps its space in the layout.
        assertEquals(View.INVISIBLE, label.getVisibility());
    }

    @Test
    public void theRateDialogSharesRatesListsAndCloses() throws Exception {
        PreviewActivity preview = open();
        click(preview, R.id.btn_save);
        RateDialog rate = (RateDialog) ShadowDialog.getLatestDialog();

        // The share_app button starts a text/plain chooser whose text ends with this package's
        // store id.
        rate.findViewById(R.id.share_app).performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", text.getType());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + preview.getPackageName()));

        // The three link buttons start their intents directly on click, so no looper idle is
        // needed between them.
        rate.findViewById(R.id.rate_app).performClick();
        assertEquals(Uri.parse("market://details?id=" + preview.getPackageName()),
                shadowOf(preview).getNextStartedActivity().getData());
        rate.findViewById(R.id.our_apps).performClick();
        assertEquals(Uri.parse("market://search?q=pub:ExampleStudio"), shadowOf(preview).getNextStartedActivity().getData());
        // None of the link buttons closes the dialog; only close dismisses it.
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.close).performClick();
        assertFalse(rate.isShowing());
    }

    @Test
    public void aScreenGoingAwayClosesAStillShownRateDialog() throws Exception {
        PreviewActivity preview = open();
        click(preview, R.id.btn_save);
        RateDialog rate = (RateDialog) ShadowDialog.getLatestDialog();
        // The hook is called directly, without destroying the activity, so the dialog can only
        // have closed because of it.
        AppLinks.onActivityDestroyed(preview);
        assertFalse(rate.isShowing());
    }
}
