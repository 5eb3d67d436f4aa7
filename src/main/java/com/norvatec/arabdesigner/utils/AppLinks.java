/*
 * Opens sharing, store and web intents, and makes parent folders for a file path. It also keeps
 * the one rate dialog that onFileSaved shows until onActivityDestroyed closes it.
 */
package com.norvatec.arabdesigner.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norvatec.arabdesigner.R;
import com.norvatec.arabdesigner.dialog.RateDialog;

import java.io.File;

public class AppLinks {

    /**
     * The rate dialog shown after the last save, kept so that a screen going away can close it.
     */
    private static RateDialog rateDialog;

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is the store page address built from this app's package name.
        intent.putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_with)));
    }

    public static void rateApp(Context context, String packageName) {
        openUrl(context, "market://details?id=" + packageName);
    }

    public static void openUrl(Context context, String url) {
        // startActivity throws when no installed app handles the URI.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Makes the parent folders of the file at path.
     */
    public static void preparePath(String path) {
        File parent = new File(path).getParentFile();
        // A bare file name has no parent, so nothing is made; the result of mkdirs is not checked.
        if (parent != null)
            parent.mkdirs();
    }

    public static void onFileSaved(Activity activity, File file) {
        // Replaces any earlier reference without dismissing that earlier dialog.
        rateDialog = new RateDialog(activity);
        rateDialog.show();
    }

    public static void onActivityDestroyed(Activity activity) {
        if (rateDialog != null && rateDialog.isShowing())
            rateDialog.dismiss();
        // Cleared even when the dialog is not showing, so the static field stops holding it.
        rateDialog = null;
    }
}
