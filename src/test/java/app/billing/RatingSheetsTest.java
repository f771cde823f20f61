/*
 * Walks RatingDialog into its follow-up sheets on a plain AppCompatActivity host, with settings
 * reset before each test. Five stars lead to RateAppSheet, whose submit opens the store page; two
 * stars lead to LowRatingDialog, whose submit logs a reason event. Both paths mark the app as
 * rated.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valtevex.xweeper.JunkCleaner;
import com.valtevex.xweeper.R;
import com.valtevex.xweeper.Reset;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RatingSheetsTest {

    AppCompatActivity host;

    @Before
    public void setUp() throws Exception {
        Reset.settings();
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Drains the main looper so fragment transactions and clicks posted by the sheets have
     * finished.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Rates with the given stars and returns the sheet the rating leads to. */
    private <T extends Fragment> T rate(int stars, Class<T> next) {
        // A new dialog each time; the looper is drained after show so its views exist before the
        // clicks.
        RatingDialog rating = RatingDialog.newInstance();
        rating.show(host.getSupportFragmentManager(), null);
        idle();
        (stars == 5 ? rating.star5 : rating.star2).performClick();
        rating.submitButton.performClick();
        idle();
        // Looks for the follow-up sheet among the host's top-level fragments and fails the test if
        // none of the requested type was shown.
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (next.isInstance(fragment)) {
                return next.cast(fragment);
            }
        }
        throw new AssertionError("no " + next.getSimpleName());
    }

    private SettingsStore settings() {
        return ((JunkCleaner) host.getApplication()).getSettings();
    }

    @Test
    public void fiveStarsMarkRatedAndOpenTheStorePage() {
        RateAppSheet sheet = rate(5, RateAppSheet.class);
        // The store prompt must open fully expanded, not at the peek height.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED,
                BottomSheetBehavior.from(sheet.getDialog().findViewById(R.id.design_bottom_sheet)).getState());
        sheet.submitButton.performClick();

        assertTrue(settings().isRated());
        Intent store = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store is opened with a market details link built from the app's own package name.
        assertEquals("market://details?id=" + host.getPackageName(), store.getDataString());
    }

    @Test
    public void twoStarsMarkRatedAndLogTheReason() {
        // Events logged by earlier tests are cleared, so the check below sees only this test's
        // event.
        FirebaseAnalytics.getInstance(host).events.clear();
        LowRatingDialog sheet = rate(2, LowRatingDialog.class);
        RadioGroup reasons = sheet.getView().findViewById(R.id.rg_rate_low);
        // A reason is picked first, by checking the first radio button in the group.
        reasons.check(reasons.getChildAt(0).getId());
        sheet.submitButton.performClick();

        assertTrue(settings().isRated());
        assertTrue(FirebaseAnalytics.getInstance(host).events.contains("low_rating"));
    }
}
