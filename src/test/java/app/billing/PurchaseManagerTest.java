/*
 * Drives PurchaseManager through PremiumActivity and the application under Robolectric, with the
 * billing state in a_2 cleared before each test. The three tests show that a purchase cannot start
 * without product details, that a purchase whose signature does not verify is refused, and that a
 * restore which finds no purchases clears the stored pro flag.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;
import com.valtevex.xweeper.JunkCleaner;
import com.valtevex.xweeper.PremiumActivity;
import com.valtevex.xweeper.R;
import com.valtevex.xweeper.Reset;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest {
    private JunkCleaner app;

    @Before
    public void setUp() throws Exception {
        // Settings and the products and purchases in a_2 are reset before each test, so no stored
        // pro flag or purchase leaks in from another test.
        Reset.settings();
        a_2.products.clear();
        a_2.purchases.clear();
        app = (JunkCleaner) RuntimeEnvironment.getApplication();
    }

    @Test
    public void buyButtonWithoutProductDetailsCannotBeMade() {
        // The products list is empty, so the buy button has no product details to start a purchase
        // with.
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class).setup().get();

        activity.findViewById(R.id.button_premium_buy).performClick();
        // Toasts and billing callbacks are posted to the main looper, so it is drained before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.purchase_cannot_be_made), ShadowToast.getTextOfLatestToast());
        assertFalse(app.getSettings().isProUnlocked());
    }

    @Test
    public void purchasedPremiumIsRefusedWithoutAValidSignature() {
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        // Loading the manager on this activity binds its toasts here; the looper is drained so
        // setup finishes before a purchase arrives.
        app.loadPurchaseManager(activity);
        shadowOf(Looper.getMainLooper()).idle();

        // A PURCHASED premium product whose signature cannot pass verification against the app's
        // key.
        a_2.deliverPurchase(new Purchase("{\"productId\":\"" + PurchaseManager.premiumSkuId + "\"}", "c2lnbmF0dXJl",
                Collections.singletonList(PurchaseManager.premiumSkuId), Purchase.PurchaseState.PURCHASED, "token"));

        // The refusal shows the cannot-verify toast and leaves pro locked.
        assertEquals(app.getString(R.string.purchase_cannot_verify), ShadowToast.getTextOfLatestToast());
        assertFalse(app.getSettings().isProUnlocked());
        assertFalse(a_2.purchases.get(0).f());
    }

    @Test
    public void restoreWithoutPurchasesClearsStoredPro() {
        // Pro is stored as unlocked first, so the assertion below can only pass if loading the
        // manager clears it.
        app.getSettings().setProUnlocked(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        app.loadPurchaseManager(activity);
        shadowOf(Looper.getMainLooper()).idle();

        // With no purchases present, the restore that runs when the manager loads switches pro
        // off.
        assertFalse(app.getSettings().isProUnlocked());
    }
}
