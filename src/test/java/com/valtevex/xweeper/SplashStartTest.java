package com.valtevex.xweeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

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
        List<String> events = FirebaseAnalytics.getInstance(app).events;
        int logged = events.size();

        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(launches + 1, settings.getNumberOfLaunches());
        assertTrue(events.subList(logged, events.size()).contains("appLaunched"));
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        assertEquals(config.getString("premium_sku"), settings.getPremiumSku());
        assertFalse(settings.getPremiumSku().equals("old_sku") || settings.getPremiumSku().isEmpty());
        assertEquals(Integer.parseInt(config.getString("interstitial_app_open_limit")),
                settings.getInterstitialAppOpenLimit());
    }
}
