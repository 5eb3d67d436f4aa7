/*
 * Robolectric tests of StartupActivity's two buttons. square_photo starts GalleryActivity for a
 * result with the action com.exampledev.intent.action.PICK. An OK result with a "data" path then
 * opens PhotoEditActivity with that path and a true square_photo flag, and a cancelled one opens
 * nothing. photo opens the gallery with no action.
 */
package com.norvatec.arabdesigner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.norvatec.arabdesigner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    /**
     * JUnit makes a new test instance for each test method, so every test gets a freshly set up
     * activity.
     */
    private final StartupActivity home = Robolectric.buildActivity(StartupActivity.class).setup().get();

    private Intent pickSquarePhoto() {
        home.findViewById(R.id.square_photo).performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        // A request for a result is also recorded as a plain started activity; reading both queues
        // leaves them empty for the checks that follow.
        assertEquals(request.intent, shadowOf(home).getNextStartedActivity());
        assertEquals(GalleryActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals("com.exampledev.intent.action.PICK", request.intent.getAction());
        return request.intent;
    }

    @Test
    public void aPickedSquarePhotoOpensTheEditor() {
        Intent request = pickSquarePhoto();
        // The gallery's reply carries the picked path as the string extra "data".
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("data", "/photos/a.jpg"));
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("/photos/a.jpg", editor.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(editor.getBooleanExtra("square_photo", false));
    }

    @Test
    public void aCancelledPickOpensNothing() {
        // A cancel with null data must not reach the editor.
        shadowOf(home).receiveResult(pickSquarePhoto(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void photoOpensTheGalleryWithNoAction() {
        home.findViewById(R.id.photo).performClick();
        Intent gallery = shadowOf(home).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertNull(gallery.getAction());
    }
}
