/*
 * Builds default ad requests for the Google Mobile Ads banner and full-screen interstitial; both
 * loads start here and finish asynchronously.
 */
package com.norvatec.arabdesigner.utils;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.norvatec.arabdesigner.R;

public class AdHelper {

    /**
     * Starts loading the full-screen interstitial with the given listener and returns it.
     */
    public static InterstitialAd loadInterstitialAd(Activity activity, AdListener listener) {
        InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.admob_interstitial_ad_full_screen));
        // Set before loadAd so the listener receives the load result; the caller shows the ad once
        // it has loaded.
        interstitialAd.setAdListener(listener);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        return interstitialAd;
    }

    public static void loadBannerAd(AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }
}
