/*
 * Robolectric tests that drive the settings screens and check what each action stores or starts.
 * The settings row clicks must start the expected screens, and the notification switch must
 * survive a settings reload. Tapping a scan-preference row must store its toggle and raise
 * MainActivity.settingsChanged. A picked language must be saved, restart MainActivity and apply to
 * the next screen. A folder chosen for the exclude list must be listed once and hide its files
 * from findMatchingJunk. Every test starts from Reset.settings(), runs AsyncTasks inline and idles
 * the main looper so loaded lists and dialogs exist before the assertions.
 */
package com.valtevex.xweeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.billing.AutoItem;
import app.billing.JunkCategory;
import app.billing.LocaleHelper;
import app.billing.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so toggles and whitelist entries written by one test do not
        // carry into the next.
        Reset.settings();
        // the lists load in AsyncTasks: run them on the calling thread
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void idle() {
        // Runs the main-looper tasks that are due, such as list results posted back from the
        // inline AsyncTasks, so views are filled before they are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SettingsStore settings() {
        return ((JunkCleaner) RuntimeEnvironment.getApplication()).getSettings();
    }

    private static String nextStarted(ShadowActivity activity) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so calling this once
        // per click checks each click's own intent; with nothing started it throws a
        // NullPointerException.
        return activity.getNextStartedActivity().getComponent().getClassName();
    }

    private static View layOut(RecyclerView list) {
        // Rows are only created during measure and layout, so the list is given a fixed 1080 by
        // 4000 pixel size first; with an empty adapter getChildAt(0) returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(0);
    }

    @Test
    public void settingsRowsOpenTheirScreensAndNotificationSwitchPersists() throws Exception {
        Settings2Activity activity = Robolectric.buildActivity(Settings2Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.ll_item_scan_preference).performClick();
        assertEquals(ScanPreferenceSettingsActivity.class.getName(), nextStarted(shadow));
        activity.findViewById(R.id.ll_item_scheduled_cleanup).performClick();
        assertEquals(ScheduledCleanupActivity.class.getName(), nextStarted(shadow));
        activity.findViewById(R.id.ll_item_exclude_list).performClick();
        assertEquals(WhitelistActivity.class.getName(), nextStarted(shadow));
        assertTrue(((TextView) activity.findViewById(R.id.tv_settings_version)).getText().toString().endsWith(" v.1.6.45.fe30"));
        // no pro: the banner sits in its container
        assertEquals(1, ((FrameLayout) activity.findViewById(R.id.adViewContainer)).getChildCount());

        // The current value is read first so the test holds whichever default the switch starts
        // from, for example true must become false.
        boolean notify = settings().isNotifyClean();
        activity.findViewById(R.id.ll_item_notifications).performClick();
        // The settings are reset again before the read, so the check should see what the click
        // stored rather than a value that is only held in memory.
        Reset.settings();
        assertEquals(!notify, settings().isNotifyClean());
    }

    @Test
    public void scanPreferenceSwitchStoresItsToggle() {
        MainActivity.settingsChanged = false;
        ScanPreferenceSettingsActivity activity = Robolectric.buildActivity(ScanPreferenceSettingsActivity.class).setup().get();
        idle();
        // the first row is app cache (id 0), on by default
        layOut(activity.recyclerView).findViewById(R.id.ll_item).performClick();
        // The second argument is the default returned when nothing is stored, so false here can
        // only come from the click.
        assertFalse(settings().getToggle(0, true));
        assertTrue(MainActivity.settingsChanged);

        // a group id switches its members
        new AutoItem(activity, "", "", 0, 6).setEnabled(false);
        for (int member = 7; member <= 10; member++) {
            assertFalse(settings().getToggle(member, true));
        }
    }

    @Test
    public void pickingLanguageStoresItRestartsAndAppliesIt() {
        Settings2Activity activity = Robolectric.buildActivity(Settings2Activity.class).setup().get();
        String[] codes = activity.getResources().getStringArray(R.array.languageCodes);
        String[] names = activity.getResources().getStringArray(R.array.language);
        int pick = 0;
        // Steps past the leading codes that equal the current language, so the pick is a real
        // change; for example, with "en" current and codes starting "en", pick becomes 1.
        while (codes[pick].equalsIgnoreCase(LocaleHelper.getLanguage(activity))) {
            pick++;
        }
        activity.findViewById(R.id.ll_item_language).performClick();
        idle();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position and id are both the picked index; the view is null because the dialog's click
        // listener only uses the position.
        choices.performItemClick(null, pick, pick);
        idle();

        assertEquals(codes[pick], LocaleHelper.getSavedLanguage(activity));
        assertEquals(names[pick], ((TextView) activity.findViewById(R.id.tv_item_language)).getText().toString());
        // The screen must finish itself and start MainActivity so that the restarted app picks up
        // the new locale.
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

        Settings2Activity next = Robolectric.buildActivity(Settings2Activity.class).setup().get();
        assertEquals(new Locale(codes[pick]), next.getResources().getConfiguration().getLocales().get(0));
        // The label is compared with the German word, so this holds only when the first code
        // unlike the current language is German.
        assertEquals("Sprache", ((TextView) ((ViewGroup) next.findViewById(R.id.ll_item_language)).getChildAt(0)).getText().toString());
    }

    /** Taps add and returns the folder as the directory chooser returns it. */
    private static void choose(WhitelistActivity activity, File folder) {
        activity.findViewById(R.id.fab).performClick();
        // Taking the for-result intent off the queue lets receiveResult below reply to that same
        // request with its request code.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DirectoryChooserActivity.class.getName(), chooser.intent.getComponent().getClassName());
        Intent chosen = new Intent().putExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR, folder.getAbsolutePath());
        // RESULT_CODE_DIR_SELECTED with the path in RESULT_SELECTED_DIR is the reply the activity
        // treats as a chosen folder.
        shadowOf(activity).receiveResult(chooser.intent, DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED, chosen);
        idle();
    }

    @Test
    public void chosenFolderIsListedOnceAndSkippedByTheNextScan() throws Exception {
        File excluded = new File(Environment.getExternalStorageDirectory(), "Kept");
        // mkdirs returns false if the folder already exists, so this depends on each test getting
        // fresh external storage.
        assertTrue(excluded.mkdirs());
        assertTrue(new File(excluded, "trace.log").createNewFile());
        // Before the exclusion the .log file must be found; the same call must give null at the
        // end, which shows the whitelist is applied to scans.
        assertNotNull(JunkCategory.findMatchingJunk(settings(), RuntimeEnvironment.getApplication(), Arrays.asList(".log"),
                R.string.app_name, R.drawable.log_files, 9, R.string.app_name));

        WhitelistActivity activity = Robolectric.buildActivity(WhitelistActivity.class).setup().get();
        choose(activity, excluded);

        RecyclerView list = activity.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(excluded.getAbsolutePath(), ((TextView) layOut(list).findViewById(R.id.appNameView)).getText().toString());

        // Choosing the same path a second time must show the duplicate snackbar and leave one
        // stored entry.
        choose(activity, excluded);
        TextView snackbar = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        assertEquals(activity.getString(R.string.exclude_list_duplicate), snackbar.getText().toString());
        assertEquals(1, settings().getWhitelist().size());

        assertNull(JunkCategory.findMatchingJunk(settings(), RuntimeEnvironment.getApplication(), Arrays.asList(".log"),
                R.string.app_name, R.drawable.log_files, 9, R.string.app_name));
    }
}
