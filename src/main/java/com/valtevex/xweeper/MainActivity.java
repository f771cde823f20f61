/*
 * Main screen of the cleaner. A scan runs the enabled finders on a background thread, sorts the
 * found categories by size, then on the UI thread replaces the application's category list, the
 * card adapter and the shown total. Other screens signal changes through the static flags, and
 * handleFlags turns them into a recreate, a full rescan or a totals-only reload. The drawer's
 * freed-space title and its premium and rate entries are rebuilt from the settings on each flag
 * check and each time the drawer opens.
 */
package com.valtevex.xweeper;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.valtevex.xweeper.file_manager.FileManagerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import app.billing.AutoItem;
import app.billing.ClearAllSheet;
import app.billing.JunkCategory;
import app.billing.SettingsStore;
import app.billing.StoragePermissionActivity;
import app.billing.SupportMailer;
import app.billing.TicketAdapter;

/**
 * Main screen: scans external storage for the categories the scan preferences enable and lists
 * them as cards. Other screens raise the static flags below; onResume handles each and lowers it,
 * and so does the clear-all sheet closing, which does not resume this screen.
 */
public class MainActivity extends StoragePermissionActivity {
    /**
     * Static, so a flag raised by another screen survives until this screen next checks it, and
     * each flag is lowered once it has been handled.
     */
    public static boolean languageChanged = false;
    public static boolean needsRefresh = false;
    public static boolean fromScanPreference = false;
    public static boolean whitelistChanged = false;
    public static boolean reloadRequested = false;
    public static boolean settingsChanged = false;
    public static boolean filesChanged = false;

    SettingsStore prefs;
    DrawerLayoutNoMeasureException drawer;
    SwipeRefreshLayoutNoMeasureException swipeRefresh;
    RecyclerView recyclerView;
    NavigationView navigationView;
    TextView totalText;
    TicketAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setInsetsListener(R.id.main_content_cl, false);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shared settings object held by the application; scan preferences, drawer state and
        // totals all read from it.
        prefs = ((JunkCleaner) getApplication()).getSettings();
        drawer = findViewById(R.id.drawer_layout);
        swipeRefresh = findViewById(R.id.srl_main);
        recyclerView = findViewById(R.id.rv_main);
        navigationView = findViewById(R.id.nav_view);
        totalText = findViewById(R.id.tv_main_total);
        recyclerView.setLayoutManager(new ViewUtils.WrapContentLinearLayoutManager(this));

        // Opening the drawer refreshes its entries, so a purchase or rating made elsewhere shows
        // without waiting for a resume.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                updateDrawer();
            }
        };
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this::onDrawerItemSelected);
        // A pull to refresh rescans only after storage access is granted through the base
        // activity.
        swipeRefresh.setOnRefreshListener(() -> requestStoragePermission(this::scan));
        findViewById(R.id.button_clear_all).setOnClickListener(v -> {
            ClearAllSheet sheet = ClearAllSheet.newInstance();
            sheet.show(getSupportFragmentManager(), sheet.getTag());
        });
        // The false argument registers for this manager's own fragments only, not nested ones; the
        // sheet is shown directly on this manager, so its closing is still seen.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
                // The sheet closes without pausing this screen, so flags the sheet raised are
                // checked here instead of in onResume.
                if (f instanceof ClearAllSheet)
                    handleFlags();
            }
        }, false);

        // Arriving from onboarding is when the notifications for cleanups are asked for.
        if (fromScanPreference) {
            fromScanPreference = false;
            requestNotificationPermission();
        }
        // This scan covers any change raised before the screen was created.
        needsRefresh = settingsChanged = whitelistChanged = filesChanged = false;
        // Runs after the flags are lowered, so the first onResume finds nothing left to rescan
        // for.
        requestStoragePermission(this::scan);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handleFlags();
    }

    void handleFlags() {
        // A language change is handled first and returns, because recreate builds a new screen
        // whose onCreate scans again; the drawer update below is skipped in that case.
        if (languageChanged) {
            languageChanged = false;
            recreate();
            return;
        }
        // Any of the four change flags needs a full rescan, which also rebuilds the totals, so the
        // reload flag is left as it is here.
        if (needsRefresh || settingsChanged || whitelistChanged || filesChanged) {
            needsRefresh = settingsChanged = whitelistChanged = filesChanged = false;
            requestStoragePermission(this::scan);
        } else if (reloadRequested && adapter != null) {
            reloadRequested = false;
            adapter.refreshTotals();
            updateTotal();
        }
        // Runs for both a rescan and a reload, and when no flag is set.
        updateDrawer();
    }

    /**
     * The finders read the disk, so they run on a background thread and the result is shown on
     * the UI thread.
     */
    void scan() {
        // The spinner starts at once and is stopped in showJunk. Each call starts its own thread,
        // and each finished scan replaces the whole list.
        swipeRefresh.setRefreshing(true);
        new Thread() {
            @Override
            public void run() {
                final ArrayList<JunkCategory> categories = collectJunk();
                // The categories are handed to the UI thread, where views may be touched.
                runOnUiThread(() -> showJunk(categories));
            }
        }.start();
    }

    /**
     * Same categories, name lists and ids as ServiceClean, each scanned only when its scan
     * preference is on.
     */
    ArrayList<JunkCategory> collectJunk() {
        // The order of the checks below has no effect on the result, because the list is sorted by
        // size at the end.
        ArrayList<JunkCategory> categories = new ArrayList<>();
        if (isEnabled(0))
            add(categories, JunkCategory.findAppCache(prefs, this));
        if (isEnabled(1))
            add(categories, JunkCategory.findEmptyDirectories(prefs, this));
        if (isEnabled(7))
            add(categories, JunkCategory.findMatchingJunk(prefs, this, Arrays.asList(".tmp", ".dat", "lut"),
                    R.string.auto_clean_item_temporary_files, R.drawable.temp_ic, 7, R.string.item_temporary_files_summary));
        if (isEnabled(10))
            add(categories, JunkCategory.findMatchingJunk(prefs, this, Arrays.asList(".Trash-*", ".Trash", "thumbs.db", "desktop.ini",
                    "._.TemporaryItems", "._.Trashes", ".Spotlight-V100", ".DS_Store", ".fseventsd"),
                    R.string.auto_clean_item_usb_files, R.drawable.file_ic, 10, R.string.item_temporary_usb_files_summary));
        if (isEnabled(8))
            add(categories, JunkCategory.findMatchingJunk(prefs, this, Arrays.asList("LOST.DIR"),
                    R.string.auto_clean_item_lost_directories, R.drawable.lost_dir_ic, 8, R.string.item_lost_dir_directories_summary));
        if (isEnabled(9))
            add(categories, JunkCategory.findMatchingJunk(prefs, this, Arrays.asList(".log"),
                    R.string.auto_clean_item_log_files, R.drawable.log_files, 9, R.string.item_log_files_summary));
        if (isEnabled(2))
            add(categories, JunkCategory.findObsoleteApks(prefs, this));
        if (isEnabled(3))
            add(categories, JunkCategory.findMatchingJunk(prefs, this, Arrays.asList(".thumbnails"),
                    R.string.auto_clean_item_thumnail_cache, R.drawable.thumbnail_cache_ic, 3, R.string.item_thumbnail_cache_summary));
        if (isEnabled(4))
            add(categories, JunkCategory.findAdJunk(prefs, this));
        if (isEnabled(12))
            add(categories, JunkCategory.findWhatsAppSent(prefs, this));
        if (isEnabled(13))
            add(categories, JunkCategory.findWhatsAppReceived(prefs, this));
        // Largest category first, so the first card holds the most space to free.
        Collections.sort(categories, JunkCategory.sizeDescending);
        return categories;
    }

    boolean isEnabled(int id) {
        // An id with no stored choice falls back to AutoItem's default for that id.
        return prefs.getToggle(id, AutoItem.isOnByDefault(id));
    }

    static void add(ArrayList<JunkCategory> categories, JunkCategory category) {
        // Null results are skipped, so only finders that returned a category add a card.
        if (category != null)
            categories.add(category);
    }

    void showJunk(ArrayList<JunkCategory> categories) {
        ((JunkCleaner) getApplication()).categories = categories;
        // Each result gets a new adapter rather than an update to the old one; onCategoryCleared
        // and reloads then work on this adapter.
        adapter = new TicketAdapter(this, categories, "", "", "", 0, 0);
        recyclerView.setAdapter(adapter);
        updateTotal();
        swipeRefresh.setRefreshing(false);
    }

    void updateTotal() {
        JunkCleaner app = (JunkCleaner) getApplication();
        // The total is also stored on the application next to the category list, so other screens
        // can read it; requires an adapter, which exists only after the first showJunk.
        app.totalBytes = adapter.getTotalSize();
        app.totalSizeText = ViewUtils.formatFileSize(this, app.totalBytes);
        totalText.setText(app.totalSizeText);
    }

    /**
     * Called by CleanItemSheet after the card at index was cleaned.
     */
    public void onCategoryCleared(int index) {
        // The index must be the card's current position in this adapter, and the total is
        // recomputed after each removal.
        adapter.removeItem(index);
        updateTotal();
    }

    void updateDrawer() {
        Menu menu = navigationView.getMenu();
        // The title is rebuilt from stored data each time, so a value changed elsewhere shows on
        // the next drawer open or flag check.
        menu.findItem(R.id.nav_freed).setTitle(getString(R.string.drawer_freed, prefs.getRamClearedText(this)));
        menu.findItem(R.id.nav_premium).setVisible(!prefs.isProUnlocked());
        menu.findItem(R.id.nav_rate).setVisible(!prefs.isRated());
    }

    boolean onDrawerItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_settings)
            startActivity(new Intent(this, Settings2Activity.class));
        else if (id == R.id.nav_file_manager)
            requestStoragePermission(() -> FileManagerActivity.Launcher.start(this));
        else if (id == R.id.nav_premium)
            startActivity(new Intent(this, PremiumActivity.class));
        else if (id == R.id.nav_rate)
            ViewUtils.showRatingDialog(this, this);
        else if (id == R.id.nav_support)
            SupportMailer.sendSupportTicket(this, getString(R.string.support_email));
        drawer.closeDrawer(GravityCompat.START);
        // Returning false leaves no drawer entry marked as selected; the drawer closes for every
        // entry, including ones that open nothing.
        return false;
    }
}
