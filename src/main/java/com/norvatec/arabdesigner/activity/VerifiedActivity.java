package com.norvatec.arabdesigner.activity;

/**
 * A screen that can tell whether this installation came from the Play Store.
 */
public class VerifiedActivity extends BaseActivity {

    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    public boolean isInstallationValid() {
        return PLAY_STORE_PACKAGE.equals(getPackageManager().getInstallerPackageName(getPackageName()));
    }
}
