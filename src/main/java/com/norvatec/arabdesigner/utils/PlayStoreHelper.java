/*
 * Hides the status bar, and opens this app's store page, optionally ending the app afterwards.
 */
package com.norvatec.arabdesigner.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

public class PlayStoreHelper {

    public static void enableFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Opens the store page of packageName; with exit the activity is finished and the process
     * ends.
     */
    public static void openPlayStoreAndMaybeExit(Activity activity, String packageName, boolean newTask, boolean exit) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Lets the store open in a task of its own.
        if (newTask)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        if (exit) {
            activity.finish();
            // Ends the whole process right after the store intent is sent, not only this activity.
            System.exit(0);
        }
    }
}
