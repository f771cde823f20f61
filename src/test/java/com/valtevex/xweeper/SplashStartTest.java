/*
 * Robolectric tests of the app's start-up path through SplashActivity and the JunkCleaner
 * application. The first test checks that a launch is counted, that an "appLaunched" event is
 * logged and that the remote config's values replace older stored ones. The second checks that a
 * splash recreated during its wait opens the next screen only once. The third checks that the
 * app's crash handler records an error in Crashlytics, passes it on to the handler that was set
 * before, and is not wrapped again by later activities. The analytics and crash stubs keep their
 * events in memory, which is why the tests read counts before acting.
 */
package com.valtevex.xweeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.billing.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class SplashStartTest {

    @Before
    public void setUp() throws Exception {
        Reset.settings();
    }

    /**
     * The splash counts the launch, logs it, and stores the remote config's values (its defaults
     * file) over older ones once fetch-and-activate completes.
     */
    @Test
    public void splashCountsTheLaunchAndStoresTheRemoteDefaults() {
        JunkCleaner app = (JunkCleaner) RuntimeEnvironment.getApplication();
        SettingsStore settings = app.getSettings();
        settings.setPremiumSku("old_sku");
        settings.setInterstitialAppOpenLimit("9");
        int launches = settings.getNumberOfLaunches();
        // The analytics stub is a singleton whose list grows across tests, so only events after
        // this size are checked.
        List<String> events = FirebaseAnalytics.getInstance(app).events;
        int logged = events.size();

        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(launches + 1, settings.getNumberOfLaunches());
        assertTrue(events.subList(logged, events.size()).contains("appLaunched"));
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        assertEquals(config.getString("premium_sku"), settings.getPremiumSku());
        // Rules out the case where the stored SKU is unchanged or empty, in which the equality
        // above would not prove that the remote value was written.
        assertFalse(settings.getPremiumSku().equals("old_sku") || settings.getPremiumSku().isEmpty());
        assertEquals(Integer.parseInt(config.getString("interstitial_app_open_limit")),
                settings.getInterstitialAppOpenLimit());
    }

    /** A splash recreated while it polls (a rotation) opens the next screen once, not twice. */
    @Test
    public void recreatedSplashOpensTheNextScreenOnce() throws Exception {
        // recreate() destroys the first splash and creates a second one while the first one's wait
        // is still pending.
        Robolectric.buildActivity(SplashActivity.class).setup().recreate();
        // Both splashes' times (4.5 s each, the second from its recreation) pass in this loop.
        int opened = 0;
        // 35 rounds of 600 ms give 21 s of looper time, well past both 4.5 s waits; the real 200
        // ms sleeps also give work outside the main looper time to run.
        for (int i = 0; i < 35; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            // Each call removes one started intent, so the inner loop counts every screen started
            // during this round.
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
                opened++;
            }
        }
        assertEquals(1, opened);
    }

    /**
     * An uncaught error is recorded and handed on to the handler that was there before the app's,
     * and creating activities does not stack further handlers.
     */
    @Test
    public void uncaughtErrorsAreRecordedAndHandedOnWithoutStackingHandlers() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        // The recorder must be in place before onCreate so that the app's handler keeps it as the
        // one to pass errors on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> handedOn.add(error));
        try {
            ((JunkCleaner) RuntimeEnvironment.getApplication()).onCreate();
            Robolectric.buildActivity(SplashActivity.class).setup();
            Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
            Robolectric.buildActivity(SplashActivity.class).setup();
            // A second splash must leave the same handler installed; if each activity wrapped it
            // again, one crash would be recorded and passed on more than once.
            assertSame(installed, Thread.getDefaultUncaughtExceptionHandler());

            RuntimeException error = new RuntimeException("crash");
            installed.uncaughtException(Thread.currentThread(), error);
            // Exactly one entry shows the error was passed on once.
            assertEquals(List.of(error), handedOn);
            assertTrue(FirebaseCrashlytics.getInstance().exceptions.contains(error));
        } finally {
            // Puts back the JVM-wide handler so that later tests are not affected by the one
            // installed here.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
