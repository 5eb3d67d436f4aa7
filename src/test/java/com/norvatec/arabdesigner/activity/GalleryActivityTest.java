/*
 * Robolectric tests of GalleryActivity, the screen that lists the device images from the media
 * provider in a grid. A tapped photo either goes back to a picker or opens in the editor. Storage
 * permissions are requested, and a denial offers retry or exit. Each test writes real JPEGs into a
 * temporary folder and registers them with MediaStoreStandIn, then builds the activity. The tests
 * then poll the main looper, because the grid and thumbnails fill only after setup returns.
 */
package com.norvatec.arabdesigner.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.norvatec.arabdesigner.Host;
import com.norvatec.arabdesigner.R;
import com.norvatec.arabdesigner.gallery.MediaStoreStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /**
     * The pair, in this order, that the gallery must request under code 1.
     */
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MediaStoreStandIn mediaStore;

    @Before
    public void registerTheMediaStore() {
        // Registered under the media authority before each test so that the gallery's queries
        // reach this provider.
        mediaStore = Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
    }

    private File addPhoto(String name, int color) throws Exception {
        // Each photo is a 40x30 single-colour JPEG in a Camera folder under the temporary root.
        File photo = Host.writeImage(new File(folder.getRoot(), "Camera/" + name), 40, 30, color);
        mediaStore.add(photo);
        return photo;
    }

    private GalleryActivity open(String action, boolean granted) {
        // Granting before the activity is built means it already holds the permissions when it
        // starts.
        if (granted)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // A null action opens the plain gallery; setup runs create, start and resume.
        return Robolectric.buildActivity(GalleryActivity.class, new Intent(action)).setup().get();
    }

    private static GridView grid(GalleryActivity gallery, int rows) {
        GridView grid = gallery.findViewById(R.id.grid_view);
        // Waits until the adapter holds exactly rows entries, since the grid fills only after
        // loading finishes.
        Host.waitFor(() -> grid.getAdapter().getCount() == rows);
        return grid;
    }

    @Test
    public void showsEveryImageInThreeColumnsWithThumbnails() throws Exception {
        addPhoto("a.jpg", Color.RED);
        addPhoto("b.jpg", Color.BLUE);
        GalleryActivity gallery = open(null, true);
        GridView grid = grid(gallery, 2);
        assertEquals(3, grid.getNumColumns());
        // Thumbnails arrive after the cells exist, so both image views are polled until they have
        // drawables.
        Host.waitFor(() -> grid.getChildCount() == 2
                && ((ImageView) grid.getChildAt(0).findViewById(R.id.image_view)).getDrawable() != null
                && ((ImageView) grid.getChildAt(1).findViewById(R.id.image_view)).getDrawable() != null);
        assertEquals(View.INVISIBLE, gallery.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void showsNoDataWithoutImages() {
        GalleryActivity gallery = open(null, true);
        View noData = gallery.findViewById(R.id.no_data);
        Host.waitFor(() -> noData.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aTapReturnsThePhotoToAPicker() throws Exception {
        File photo = addPhoto("a.jpg", Color.RED);
        // With the pick action, a tap ends the gallery with a result instead of opening the
        // editor.
        GalleryActivity gallery = open("com.exampledev.intent.action.PICK", true);
        GridView grid = grid(gallery, 1);
        grid.performItemClick(null, 0, 0);
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // The path travels in the data extra, which StartupActivity forwards to the editor.
        assertEquals(photo.getAbsolutePath(), shadowOf(gallery).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void aTapWithNoActionOpensTheEditor() throws Exception {
        File photo = addPhoto("a.jpg", Color.RED);
        GalleryActivity gallery = open(null, true);
        grid(gallery, 1).performItemClick(null, 0, 0);
        // With no action, the tap starts PhotoEditActivity directly, with the path in EXTRA_TEXT.
        Intent editor = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PhotoEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), editor.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static ShadowActivity.PermissionsRequest assertRequested(GalleryActivity gallery) {
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        // Both storage permissions, in STORAGE's order, under request code 1.
        assertArrayEquals(STORAGE, request.requestedPermissions);
        return request;
    }

    @Test
    public void withoutPermissionsTheyAreRequestedAndADenialOffersRetryOrExit() {
        GalleryActivity gallery = open(null, false);
        ShadowActivity.PermissionsRequest first = assertRequested(gallery);

        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        gallery.onRequestPermissionsResult(1, STORAGE, denied);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(gallery.getString(R.string.permissions_not_granted), shadowOf(dialog).getMessage());
        // On retry, the positive button sends a new permission request once posted work has run,
        // instead of leaving the first one in place.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(first, assertRequested(gallery));

        gallery.onRequestPermissionsResult(1, STORAGE, denied);
        // A second denial answered with the negative button ends the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void aCancelledRequestLoadsNothingAndAGrantLoadsTheGrid() throws Exception {
        addPhoto("a.jpg", Color.RED);
        GalleryActivity gallery = open(null, false);
        // An empty result, which a cancelled request gives, is neither a grant nor a denial, so no
        // loader with id 0 is started.
        gallery.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertNull(gallery.getLoaderManager().getLoader(0));

        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // A full grant then starts the loader, and the single photo fills the grid.
        gallery.onRequestPermissionsResult(1, STORAGE, granted);
        assertNotNull(grid(gallery, 1));
    }
}
