/*
 * Robolectric tests of SplashScreen's launch: an installer check, a delay timed on the main
 * looper, and then either an interstitial or a direct move to StartupActivity. Each test sets the
 * app's installer package and steps the paused main looper by exact durations; 1500 ms must start
 * nothing, and the next queued task ends the delay. assertWentHome checks the started intent and
 * also builds StartupActivity from it, so each passing test shows that a usable home screen opens.
 */
package com.norvatec.arabdesigner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.norvatec.arabdesigner.R;
import com.norvatec.arabdesigner.utils.NetworkChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    /**
     * The same application context backs every activity the test builds, so the installer set
     * through it is the one SplashScreen sees.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void forgetTheLastTestsNetworkChecker() throws Exception {
        // NetworkChecker keeps its first context for the whole process; each test has a new one.
        Field instance = NetworkChecker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private void installFrom(String installer) {
        // Records which package installed this app; the validity test shows the check depends on
        // this value.
        context.getPackageManager().setInstallerPackageName(context.getPackageName(), installer);
    }

    /** Launches a Play Store installation and runs the main thread up to the end of the 2 s delay. */
    private SplashScreen launchToTheEndOfTheDelay() {
        installFrom("com.android.vending");
        // The launcher's intent, as the manifest declares it.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() runs onCreate, which starts the delay on the main looper.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        // Still short of the delay, so nothing may have started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Runs the next queued task, which these tests take to be the end of the delay.
        shadowOf(Looper.getMainLooper()).runOneTask();
        return splash;
    }

    /** The splash has finished and opened the home screen, which shows its two buttons. */
    private static void assertWentHome(SplashScreen splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(splash.isFinishing());
        // Building home from the very intent the splash started shows that the intent opens a
        // working screen with both buttons visible.
        StartupActivity home = Robolectric.buildActivity(StartupActivity.class, next).setup().get();
        assertTrue(home.findViewById(R.id.square_photo).isShown());
        assertTrue(home.findViewById(R.id.photo).isShown());
    }

    @Test
    public void onlineLaunchShowsTheInterstitialThenOpensHome() {
        SplashScreen splash = launchToTheEndOfTheDelay();
        // The interstitial is loading: home opens only once it has been shown and closed.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // Idling runs the ad's remaining queued work; after that the ad reports not loaded and
        // home must have started.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(splash.interstitialAd.isLoaded());
        assertWentHome(splash);
    }

    @Test
    public void offlineLaunchOpensHomeDirectly() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the launch counts as offline, so home must open right after the
        // delay.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertWentHome(launchToTheEndOfTheDelay());
    }

    @Test
    public void leavingDuringTheDelayOpensNothingUntilTheUserComesBack() {
        installFrom("com.android.vending");
        // Built without the launcher intent, unlike launchToTheEndOfTheDelay.
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Stopped before the delay ends, and ten more seconds pass with nothing started.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // Coming back restarts the wait, and within another ten seconds home opens.
        controller.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertWentHome(controller.get());
    }

    @Test
    public void onlyAPlayStoreInstallationIsValid() {
        // Never created: the false branch of onCreate ends the process.
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class);
        // get() returns the uncreated activity; with no installer set the check fails, a different
        // installer also fails, and only com.android.vending passes.
        assertFalse(controller.get().isInstallationValid());
        installFrom("com.example.sideloader");
        assertFalse(controller.get().isInstallationValid());
        installFrom("com.android.vending");
        assertTrue(controller.get().isInstallationValid());
    }
}
