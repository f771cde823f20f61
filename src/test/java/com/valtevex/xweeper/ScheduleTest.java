/*
 * Checks the scheduled-cleanup screen against SettingsStore and the alarms it arms. The tests tap
 * the reboot, junk and storage rows, pick a periodic interval and activate, then read which
 * receiver classes have alarms through the shadow AlarmManager. A pro user gets the settings
 * stored and three alarms, one per receiver; a non-pro user gets nothing stored and is sent to the
 * premium screen. Further tests show that stopping the screen also applies the schedule, and
 * follow the auto-clean row to its list screen and back to check the summary.
 */
package com.valtevex.xweeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import app.billing.SettingsStore;

/** The schedule screen and the auto-clean items screen. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    private JunkCleaner app;
    private SettingsStore settings;

    @Before
    public void setUp() throws Exception {
        Reset.settings();
        app = (JunkCleaner) RuntimeEnvironment.getApplication();
        settings = app.getSettings();
    }

    /**
     * Collects the receiver class name behind each scheduled alarm; because it is a set, duplicate
     * alarms for one receiver count once.
     */
    private Set<String> armedReceivers() {
        Set<String> receivers = new HashSet<>();
        AlarmManager am = app.getSystemService(AlarmManager.class);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            receivers.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        return receivers;
    }

    /** Taps the three rows, picks the first periodic interval and taps activate. */
    private void setEverythingAndActivate(ScheduledCleanupActivity activity) {
        activity.findViewById(R.id.ll_item_clean_at_reboot).performClick();
        activity.findViewById(R.id.ll_item_junk_exceeds).performClick();
        activity.findViewById(R.id.ll_item_storage_percentage).performClick();
        ((Spinner) activity.findViewById(R.id.spinner_clean_periodic)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.button__scheduled_cleanup_activate).performClick();
    }

    @Test
    public void proUserStoresTheSwitchesAndActivateArmsTheAlarms() {
        settings.setProUnlocked(true);
        ScheduledCleanupActivity activity = Robolectric.buildActivity(ScheduledCleanupActivity.class).setup().get();
        setEverythingAndActivate(activity);

        assertTrue(settings.isRebootClean());
        assertTrue(settings.isJunkClean());
        assertTrue(settings.isStorageClean());
        assertEquals(1, settings.getPeriodicInterval());
        Set<String> expected = new HashSet<>();
        expected.add(ReceiverJunkClean.class.getName());
        expected.add(ReceiverStorageClean.class.getName());
        expected.add(ReceiverPeriodic.class.getName());
        assertEquals(expected, armedReceivers());
    }

    @Test
    public void withoutProNothingIsStoredAndThePremiumScreenOpens() {
        ScheduledCleanupActivity activity = Robolectric.buildActivity(ScheduledCleanupActivity.class).setup().get();
        setEverythingAndActivate(activity);

        assertFalse(settings.isRebootClean());
        assertFalse(settings.isJunkClean());
        assertFalse(settings.isStorageClean());
        // Interval 0 and an empty alarm set show that the taps were refused, not stored.
        assertEquals(0, settings.getPeriodicInterval());
        assertTrue(armedReceivers().isEmpty());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), next.getComponent().getClassName());
        // from_activity 2 marks the schedule screen as the premium screen's origin, where
        // onboarding uses 1.
        assertEquals(2, next.getIntExtra("from_activity", 0));
    }

    @Test
    public void leavingTheScreenAppliesTheScheduleBeforeActivate() {
        settings.setProUnlocked(true);
        ActivityController<ScheduledCleanupActivity> controller = Robolectric.buildActivity(ScheduledCleanupActivity.class).setup();
        controller.get().findViewById(R.id.ll_item_junk_exceeds).performClick();
        // Only the junk row was tapped and activate was not pressed, yet stopping the screen must
        // still arm the junk alarm alone.
        controller.pause().stop();

        Set<String> expected = new HashSet<>();
        expected.add(ReceiverJunkClean.class.getName());
        assertEquals(expected, armedReceivers());
    }

    @Test
    public void autoCleanRowStoresItsCategoryAndTheSummaryFollows() throws Exception {
        ActivityController<ScheduledCleanupActivity> schedule = Robolectric.buildActivity(ScheduledCleanupActivity.class).setup();
        TextView summary = schedule.get().findViewById(R.id.tv_item_items_automatic_summary);
        // With the reset settings, the summary starts with the app-cache item name.
        assertTrue(summary.getText().toString().startsWith(app.getString(R.string.auto_clean_item_app_cache)));
        schedule.get().findViewById(R.id.ll_item_items_automatic).performClick();
        Intent next = shadowOf(schedule.get()).getNextStartedActivity();
        // Pausing here lets the resume() below redraw the summary after the items screen has
        // changed a setting.
        schedule.pause();

        AutoCleanItemsActivity items = Robolectric.buildActivity(AutoCleanItemsActivity.class, next).setup().get();
        RecyclerView list = items.findViewById(R.id.rv_bs_list);
        // Waits up to about 5 s for the list's adapter to be set.
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Measuring and laying out the list creates its rows, so findViewHolderForAdapterPosition
        // can return the first one.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        // The first row is the app cache.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_item).performClick();
        // Tapping the row must turn app-cache cleaning off in settings.
        assertFalse(settings.isAppCacheClean());

        schedule.resume();
        // With app cache off, the resumed schedule screen's summary must start with the
        // empty-directories item name instead.
        assertTrue(summary.getText().toString().startsWith(app.getString(R.string.auto_clean_item_empty_directories)));
    }
}
