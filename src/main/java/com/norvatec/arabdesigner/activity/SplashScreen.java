/*
 * Splash screen that goes full screen, sets up ads and, once the installation check passes, waits
 * 2 s before moving on. After the wait it loads an interstitial when online, and the ad listener
 * opens StartupActivity when the ad closes or fails to load. When offline it opens StartupActivity
 * straight away. A failed check opens the Play Store, finishes and ends the process. The
 * delayedStart runnable is shared by onCreate, onStop and onRestart, which cancel and re-post it.
 */
package com.norvatec.arabdesigner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.norvatec.arabdesigner.R;
import com.norvatec.arabdesigner.utils.NetworkChecker;
import com.norvatec.arabdesigner.utils.PlayStoreHelper;

public class SplashScreen extends VerifiedActivity {

  private static final String TAG = SplashScreen.class.getSimpleName();
  /**
   * Created in initAds, which must run before loadInterstitialAd uses it.
   */
  public InterstitialAd interstitialAd;
  private final Handler handler = new Handler();
  /**
   * The 2 s wait before going on, held back while the screen is stopped; null once it has run.
   */
  private Runnable delayedStart;


  public void initAds() {
    MobileAds.initialize(this, getResources().getString(R.string.admob_app_ad_unit_id));
    interstitialAd = new InterstitialAd(this);
    interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_ad_full_screen));
  }

  public void loadInterstitialAd() {
    AdRequest adRequest = new AdRequest.Builder().build();

    interstitialAd.loadAd(adRequest);

    // Both the close and the load-failure callbacks clear the task and open StartupActivity, so
    // either outcome of the ad leaves the splash screen.
    interstitialAd.setAdListener(new AdListener() {
      @Override
      public void onAdClosed() {
        startActivity(new Intent(SplashScreen.this,
                StartupActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
      }

      @Override
      public void onAdFailedToLoad(int errorCode) {
        startActivity(new Intent(SplashScreen.this,
                StartupActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));

        finish();
      }

      @Override
      public void onAdLoaded() {
        // The ad is shown as soon as it finishes loading; navigation waits for it to be closed.
        if (interstitialAd.isLoaded()) {
          interstitialAd.show();
        }
        Log.e("", "Ad Load");
      }
    });
  }



  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PlayStoreHelper.enableFullScreen(SplashScreen.this);
    setContentView(R.layout.activity_splash);

    initAds();

    // The check comes from VerifiedActivity; only a valid installation schedules the wait.
    if (isInstallationValid()) {
      delayedStart = new Runnable() {
        @Override
        public void run() {
          // Cleared first, so onRestart does not post a run that has already happened.
          delayedStart = null;
          if (NetworkChecker.getInstance(getApplicationContext()).isOnline()) {
            loadInterstitialAd();
          }
          else
          {
            startActivity(new Intent(SplashScreen.this,
                    StartupActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
          }
        }
      };
      handler.postDelayed(delayedStart, 2000);
    }
    else
    {
      PlayStoreHelper.openPlayStoreAndMaybeExit(SplashScreen.this, getPackageName(), true, false);
      finish();
      // The process is ended after finish(), so no other screen of the app stays running.
      System.exit(0);
    }
  }

  @Override
  protected void onResume() {
      // Does nothing beyond the default.
      super.onResume();
  }

  @Override
  protected void onStop() {
      super.onStop();
      // Leaving the app, or pressing back, drops the wait, so nothing opens behind the user.
      handler.removeCallbacks(delayedStart);
  }

  @Override
  protected void onRestart() {
      // A re-posted wait lasts the full 2000 ms again, not just the time that was left.
      super.onRestart();
      // Back from elsewhere before the wait ran: it starts again.
      if (delayedStart != null)
        handler.postDelayed(delayedStart, 2000);
  }
}
