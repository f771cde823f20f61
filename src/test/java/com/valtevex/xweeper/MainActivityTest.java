/*
 * Tests the main screen against real files. setUp writes a 300-byte .tmp, a 500-byte .log, an
 * empty folder and a 700-byte file inside LOST.DIR under the external root, with all-files access
 * granted. Each test then starts MainActivity and waits until its scan has set the adapter. Scans
 * and deletions finish later than the clicks that start them, so await polls with short sleeps
 * while idling the main looper. Helpers open a category's sheet by clicking its card, find shown
 * fragments by type, open drawer items and dispatch system-bar insets.
 */
package com.valtevex.xweeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import app.billing.CleanItemSheet;
import app.billing.ClearAllSheet;
import app.billing.JunkCategory;
import app.billing.JunkCleanerItem;
import app.billing.RatingDialog;
import app.billing.SettingsStore;
import app.billing.TicketAdapter;

/**
 * The main screen scanning, cleaning and navigating, with junk placed on external storage.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    SettingsStore settings;
    JunkCleaner app;
    /**
     * These are the files and folders made in setUp; their sizes of 300, 500 and 700 bytes are the
     * per-category totals the scan test expects.
     */
    File root, tmp, log, empty, lostDir, lostFile;
    ActivityController<MainActivity> controller;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        Reset.settings();
        app = (JunkCleaner) RuntimeEnvironment.getApplication();
        settings = app.getSettings();
        // Robolectric keeps these static flags between tests, and a flag left true by an earlier
        // test could trigger an extra rescan on resume.
        MainActivity.needsRefresh = MainActivity.settingsChanged = MainActivity.whitelistChanged = false;
        MainActivity.filesChanged = MainActivity.reloadRequested = MainActivity.languageChanged = false;
        grantStorage();
        root = Environment.getExternalStorageDirectory();
        tmp = write(new File(root, "a.tmp"), 300);
        log = write(new File(root, "b.log"), 500);
        empty = new File(root, "Empty");
        // mkdirs returns false if the folder already exists, so this also checks that setUp made
        // it fresh and empty.
        assertTrue(empty.mkdirs());
        lostDir = new File(root, "LOST.DIR");
        lostFile = write(new File(lostDir, "c.bin"), 700);
    }

    /**
     * All-files access (R+) as the system records it: the app op allowed for this app.
     * Environment.isExternalStorageManager() reads the first external volume, so one is added.
     */
    static void grantStorage() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                context.getApplicationInfo().uid, context.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    static File write(File file, int size) throws IOException {
        // Creates the parent folders so that a path inside LOST.DIR can be written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 s; if the condition still fails after that, the
        // final assert reports "timed out".
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    void start() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The adapter is set when the first scan ends, so tests read scan results only after this.
        await(() -> main.adapter != null);
    }

    /** Pauses and resumes the screen, then waits for the scan the flags asked for. */
    void resumeAndAwaitScan() throws InterruptedException {
        // A new adapter instance marks a finished scan, so the old one is kept to compare against.
        TicketAdapter before = main.adapter;
        controller.pause().resume();
        await(() -> main.adapter != before);
    }

    JunkCategory category(int id) {
        // Linear search by categoryId; null means the scan produced no such category, which
        // changedScanPreferencesRescanOnResume relies on.
        for (Object category : app.categories)
            if (((JunkCategory) category).categoryId == id)
                return (JunkCategory) category;
        return null;
    }

    @Test
    public void scanListsTheJunkOnStorageWithItsSizes() throws Exception {
        start();
        // The test expects category 7 to hold the .tmp file, 9 the .log file and 8 the file in
        // LOST.DIR, and expects category 1's first entry to list the empty folder.
        assertEquals(300, category(7).totalSize);
        assertEquals(500, category(9).totalSize);
        assertEquals(700, category(8).totalSize);
        assertTrue(((app.billing.JunkCleanerItem) category(1).entries.get(0)).paths.contains(empty.getAbsolutePath()));
        assertEquals(app.categories.size(), main.adapter.getItemCount());
        // The adapter's sum and the application's totalBytes must agree, and the header must show
        // that total in formatted form.
        assertEquals(main.adapter.getTotalSize(), app.totalBytes);
        assertEquals(ViewUtils.formatFileSize(main, app.totalBytes), ((TextView) main.findViewById(R.id.tv_main_total)).getText().toString());
    }

    @Test
    public void cleaningOneCardDeletesItsFilesAndLowersTheTotal() throws Exception {
        start();
        int cards = main.adapter.getItemCount();
        long total = app.totalBytes;
        // Clearing the .tmp card must remove only its file, drop that card and lower the total by
        // exactly its 300 bytes.
        openCard(7).clearButton.performClick();
        await(() -> !tmp.exists());
        assertTrue(log.exists());
        assertEquals(cards - 1, main.adapter.getItemCount());
        assertEquals(total - 300, app.totalBytes);
    }

    @Test
    public void showFilesListsTheCategoryAndClearsTheSelectedFiles() throws Exception {
        start();
        openCard(9).showHideView.performClick();
        // The click only starts CleanChildrenActivity, so the test builds that activity from the
        // intent that was started.
        CleanChildrenActivity children = Robolectric.buildActivity(CleanChildrenActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        await(() -> children.recyclerView.getAdapter() != null);
        // Category 9 holds the single b.log file.
        assertEquals(1, children.recyclerView.getAdapter().getItemCount());
        children.findViewById(R.id.button_bs_clear).performClick();
        await(() -> !log.exists());
        assertTrue(tmp.exists());
    }

    CleanItemSheet openCard(int id) {
        int position = app.categories.indexOf(category(id));
        // Scrolling and idling lay out the row, so findViewHolderForAdapterPosition can return a
        // holder for a card that starts off screen.
        main.recyclerView.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        main.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ll_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The card click shows a CleanItemSheet fragment; sheet() throws if none was added.
        return (CleanItemSheet) sheet(CleanItemSheet.class);
    }

    @Test
    public void clearAllDeletesTheRestAndTheNextScanFindsNothing() throws Exception {
        start();
        main.findViewById(R.id.button_clear_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TicketAdapter before = main.adapter;
        ((ClearAllSheet) sheet(ClearAllSheet.class)).clearButton.performClick();
        // Waits for all four items, including the empty folder, to be gone before the rescan is
        // checked.
        await(() -> !tmp.exists() && !log.exists() && !lostFile.exists() && !empty.exists());
        // The sheet closing rescans without the screen pausing and resuming.
        await(() -> main.adapter != before);
        assertEquals(0, main.adapter.getItemCount());
        assertEquals(0, app.totalBytes);
        // An empty result shows as "0 B" in the header.
        assertEquals("0 B", ((TextView) main.findViewById(R.id.tv_main_total)).getText().toString());
    }

    @Test
    public void changedScanPreferencesRescanOnResume() throws Exception {
        start();
        assertNotNull(category(9));
        // Turning category 9 off does not rescan by itself; the resume acts on settingsChanged,
        // and the test expects that flag to be cleared afterwards.
        settings.setToggle(9, false);
        MainActivity.settingsChanged = true;
        resumeAndAwaitScan();
        assertNull(category(9));
        assertNotNull(category(7));
        assertFalse(MainActivity.settingsChanged);
    }

    @Test
    public void drawerOpensEachScreen() throws Exception {
        start();
        // addRamCleared raises the freed counter, and pause and resume refresh the drawer title;
        // for example, 2048 bytes shows as 2.0 KB.
        settings.addRamCleared(2048);
        controller.pause().resume();
        assertEquals(main.getString(R.string.drawer_freed, "2.0 KB"), main.navigationView.getMenu().findItem(R.id.nav_freed).getTitle().toString());

        assertEquals(Settings2Activity.class.getName(), openFromDrawer(R.id.nav_settings).getComponent().getClassName());
        assertEquals(com.valtevex.xweeper.file_manager.FileManagerActivity.class.getName(), openFromDrawer(R.id.nav_file_manager).getComponent().getClassName());
        assertEquals(PremiumActivity.class.getName(), openFromDrawer(R.id.nav_premium).getComponent().getClassName());
        // Support opens a system chooser, not an activity of this app.
        assertEquals(Intent.ACTION_CHOOSER, openFromDrawer(R.id.nav_support).getAction());
        // Rate shows a RatingDialog fragment instead of starting an activity, so it is checked
        // with sheet().
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(sheet(RatingDialog.class));

        // Once pro is unlocked and the app has been rated, the next resume is expected to hide
        // both drawer entries.
        settings.setProUnlocked(true);
        settings.setRated(true);
        controller.pause().resume();
        assertFalse(main.navigationView.getMenu().findItem(R.id.nav_premium).isVisible());
        assertFalse(main.navigationView.getMenu().findItem(R.id.nav_rate).isVisible());
    }

    @Test
    public void fileManagerWithoutStorageAccessAsksForItFirst() throws Exception {
        start();
        // Access is revoked after start, so the scan has already run; opening the file manager
        // must then start nothing and show the permission dialog.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
        assertNull(openFromDrawer(R.id.nav_file_manager));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(sheet(app.filemanager.StoragePermissionDialog.class));
    }

    Intent openFromDrawer(int id) {
        main.navigationView.getMenu().performIdentifierAction(id, 0);
        // Returns the intent of the next started activity, or null when the item started none.
        return shadowOf(main).getNextStartedActivity();
    }

    Fragment sheet(Class<?> type) {
        // Searches the fragments currently in the manager by class; the AssertionError names the
        // type that is missing.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return fragment;
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** A file left out of a clean stays through the next clean of the same item. */
    @Test
    public void aDeselectedFileSurvivesTheNextClean() throws Exception {
        // c.log is written before start, so the scan puts it in the same log item as b.log, giving
        // two paths to choose from.
        File big = write(new File(root, "c.log"), 900);
        start();
        JunkCleanerItem item = (JunkCleanerItem) category(9).entries.get(0);
        // Deselects b.log by its index in paths; the selected list is indexed the same way as
        // paths.
        item.selected.set(item.paths.indexOf(log.getAbsolutePath()), false);
        item.onCleanClicked(main, false);
        await(() -> !big.exists());
        // The second clean must not pick b.log back up; the loop gives any deletion up to about
        // 500 ms to happen before the checks.
        item.onCleanClicked(main, false);
        for (int i = 0; i < 20 && log.exists(); i++) {
            Thread.sleep(25);
        }
        assertTrue(log.exists());
        // After the first clean, b.log is the only path left in the item.
        assertEquals(List.of(log.getAbsolutePath()), item.paths);
    }

    /** A card hidden while its entries were gone shows again once a bind finds them set. */
    @Test
    public void aRowBoundAgainWithEntriesIsShown() throws Exception {
        start();
        JunkCategory first = (JunkCategory) app.categories.get(0);
        List entries = first.entries;
        RecyclerView.ViewHolder holder = main.adapter.createViewHolder(main.recyclerView, 0);
        // A null entries list makes the bind hide the card's row; restoring the list and rebinding
        // the same holder must show the row again.
        first.entries = null;
        main.adapter.bindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.ll_item).getVisibility());
        first.entries = entries;
        main.adapter.bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.ll_item).getVisibility());
    }

    /**
     * System bars are added once to the layout's own padding (main screen) or margins (settings),
     * each side its own inset, however often the insets are dispatched.
     */
    @Test
    public void systemBarInsetsAreAddedOnceEachSide() throws Exception {
        start();
        View content = main.findViewById(R.id.main_content_cl);
        // Dispatching empty insets first records the layout's own padding as the base.
        dispatchBars(content, Insets.NONE);
        int left = content.getPaddingLeft(), top = content.getPaddingTop(), bottom = content.getPaddingBottom();
        dispatchBars(content, Insets.of(10, 24, 0, 48));
        // Dispatched twice to check that each inset is added to the base only once; for example, a
        // base top of 16 must become 40, not 64.
        dispatchBars(content, Insets.of(10, 24, 0, 48));
        assertEquals(List.of(left + 10, top + 24, bottom + 48),
                List.of(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingBottom()));

        // Settings applies the insets to its margins instead of padding; its right margin must
        // stay unchanged because the right inset is 0.
        View settings = Robolectric.buildActivity(Settings2Activity.class).setup().get().findViewById(R.id.main_view);
        dispatchBars(settings, Insets.NONE);
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) settings.getLayoutParams();
        List<Integer> before = List.of(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
        dispatchBars(settings, Insets.of(10, 24, 0, 48));
        dispatchBars(settings, Insets.of(10, 24, 0, 48));
        margins = (ViewGroup.MarginLayoutParams) settings.getLayoutParams();
        assertEquals(List.of(before.get(0) + 10, before.get(1) + 24, before.get(2), before.get(3) + 48),
                List.of(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin));
    }

    static void dispatchBars(View view, Insets bars) {
        // Builds insets with only the system-bars type set and sends them through the view's inset
        // listeners.
        ViewCompat.dispatchApplyWindowInsets(view,
                new WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.systemBars(), bars).build());
    }
}
