/*
 * Exercises the first-run path. launch() drives SplashActivity until it starts another activity,
 * and the tests check where that leads, what onboarding and the premium screen store in
 * SettingsStore, and how the launch count and premium state change the next launch. Every test
 * resets the settings singleton and grants all-files access first, so each run starts as a fresh
 * install with storage allowed. Activities are built by hand from the intents the previous screen
 * started, because Robolectric does not follow startActivity.
 */
package com.valtevex.xweeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.billing.PurchaseManager;
import app.billing.SettingsStore;

/**
 * Launch, onboarding and the premium screen, started the way the launcher starts the app.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {
    SettingsStore settings;

    @Before
    public void setUp() throws Exception {
        Reset.settings();
        settings = ((JunkCleaner) RuntimeEnvironment.getApplication()).getSettings();
        MainActivityTest.grantStorage();
    }

    /** The splash compares wall-clock time, so real time has to pass as well as looper time. */
    static Intent launch() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Up to 40 rounds, each of 200 ms real sleep plus 600 ms of looper time, which is about 8
        // s of wall clock and 24 s of looper time, before the assert below fails.
        for (int i = 0; i < 40 && next == null; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("splash opened nothing", next);
        return next;
    }

    @Test
    public void freshInstallOpensOnboardingAndCountsTheLaunch() throws Exception {
        // Read before launching, so the check holds whatever count the reset settings start with.
        int launches = settings.getNumberOfLaunches();
        assertEquals(ScanPreferenceActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals(launches + 1, settings.getNumberOfLaunches());
    }

    @Test
    public void onboardingLeadsThroughPremiumToMainAndTheNextLaunchGoesStraightToMain() throws Exception {
        ScanPreferenceActivity onboarding = Robolectric.buildActivity(ScanPreferenceActivity.class, launch()).setup().get();
        CompoundButton temporaryFiles = onboarding.findViewById(R.id.sw_temporary_files);
        temporaryFiles.performClick();
        // Toggle 7 must now match the switch; the default passed is the opposite value, so an
        // unset toggle fails the check instead of passing by chance.
        assertEquals(temporaryFiles.isChecked(), settings.getToggle(7, !temporaryFiles.isChecked()));

        onboarding.findViewById(R.id.button_scan_device).performClick();
        Intent premium = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), premium.getComponent().getClassName());
        // from_activity 1 marks onboarding as the origin; closing the premium screen then goes on
        // to MainActivity, unlike the return-only close tested below.
        assertEquals(1, premium.getIntExtra("from_activity", 0));
        assertTrue(onboarding.isFinishing());

        PremiumActivity premiumActivity = Robolectric.buildActivity(PremiumActivity.class, premium).setup().get();
        // The final launch() below runs with this flag set and the launch count raised, and is
        // expected to open MainActivity directly instead of onboarding.
        assertTrue(settings.isPremiumShown());
        premiumActivity.findViewById(R.id.button_premium_close).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(premiumActivity).getNextStartedActivity().getComponent().getClassName());

        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void premiumScreenShowsTheStoredPriceAndBuyingStaysLocked() {
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        TextView price = premium.findViewById(R.id.tv_premium_price);
        assertEquals(settings.getSalePrice(), price.getText().toString());

        settings.setSalePrice("EUR 9.5");
        // The premium screen rereads the stored sale price when reloadPricesAction arrives through
        // the local broadcast manager; idling delivers the broadcast.
        LocalBroadcastManager.getInstance(premium).sendBroadcast(new Intent(PurchaseManager.reloadPricesAction));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("EUR 9.5", price.getText().toString());

        premium.findViewById(R.id.button_premium_buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Buying is expected to show the cannot-be-made toast and to leave pro locked.
        assertEquals(premium.getString(R.string.purchase_cannot_be_made), ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isProUnlocked());

        // Opened from anywhere but onboarding, closing just returns.
        premium.findViewById(R.id.button_premium_close).performClick();
        assertTrue(premium.isFinishing());
        assertNull(shadowOf(premium).getNextStartedActivity());
    }
}
