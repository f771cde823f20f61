/*
 * Shows the entries of one junk category, chosen by the "fragment_type" intent extra, and lets the
 * user select and delete them. The category object is looked up in the application's shared
 * categories list; ids 0, 2 and 4 use a grouped adapter and the others a flat file adapter.
 * LoadCleanChildrenTask rebuilds the adapter from the category's current entries and closes the
 * screen when none remain. It runs on start, after each clear, and whenever the static
 * reloadRequested flag is seen by a one-second poll that runs only while the activity is resumed.
 * A clear marks the screen so that closing it asks MainActivity to refresh.
 */
package com.valtevex.xweeper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import app.billing.EdgeToEdgeActivity;
import app.billing.JunkCategory;
import app.billing.JunkCleanerItem;
import app.billing.SelectableFileAdapter;
import app.billing.SelectableGroupAdapter;

public class CleanChildrenActivity extends EdgeToEdgeActivity {
    /**
     * Set in onCreateOptionsMenu; updateSelectMenuTitle reads it without a null check.
     */
    Menu menu;
    public LinearLayout clearButton;
    RecyclerView recyclerView;
    /**
     * True means the menu action will select everything next, false means it will deselect;
     * selectAll and deselectAll flip it.
     */
    public boolean showSelectAll = false;
    /**
     * The category object shared with the application; each adapter is built from its entries
     * list.
     */
    JunkCategory junkCategory;
    /**
     * Decides which adapter class every cast in this activity assumes, so it must match the
     * adapter actually set.
     */
    boolean useGroupAdapter = true;
    /**
     * Created while the activity is constructed on the main thread, so refreshRunnable runs on the
     * main thread.
     */
    Handler handler = new Handler();
    int fragmentType = 0;
    /**
     * Set just before the reload that follows a clear; dismissProgress consumes it once to
     * deselect and show the success snackbar.
     */
    boolean cleanPending = false;
    /**
     * Set by the clear button and read in finish() to raise MainActivity.needsRefresh.
     */
    boolean cleaned = false;
    /**
     * Static so other code can ask for a reload; cleared both by the poll that acts on it and by
     * each load's onPreExecute.
     */
    public static boolean reloadRequested = false;

    @Override
    public void finish() {
        // The refresh request is raised only if something was cleared, and the flag is reset so a
        // later finish does not raise it again.
        if (this.cleaned) {
            this.cleaned = false;
            try {
                MainActivity.needsRefresh = true;
            }
            catch (Exception ex) {

            }
        }
        super.finish();
        overridePendingTransition(R.anim.activity_static, R.anim.activity_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_children);
        setInsetsListener(R.id.main_content, true);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        try {
            // Defaults to 0 when the extra is missing, which selects category 0.
            fragmentType = getIntent().getIntExtra("fragment_type", 0);
            // The loop does not stop at a match, so if several categories share the id, the last
            // one wins.
            for (int i = 0; i < ((JunkCleaner) getApplication()).categories.size(); i++) {
                if (((JunkCategory) ((JunkCleaner) getApplication()).categories.get(i)).categoryId == fragmentType) {
                    junkCategory = ((JunkCategory) ((JunkCleaner) getApplication()).categories.get(i));

                }
            }
        }

        catch (final Throwable t) {
            // Any failure here, such as a cast error, closes the screen before any view is wired.
            this.finish();
            return;
        }
        // No category with the requested id means there is nothing to show.
        if (junkCategory == null) {
            this.finish();
            return;
        }
        getSupportActionBar().setTitle(junkCategory.titleRes);
        // For example, fragment_type 2 gives the group adapter, while 7 gives the file adapter.
        if (fragmentType == 0
                ||fragmentType == 2
                ||fragmentType == 4)
            useGroupAdapter = true;
        else
            useGroupAdapter = false;

        clearButton = findViewById(R.id.button_bs_clear);
        View bottomSheet = findViewById(R.id.rv_bs_list);
        // The list and the first load are only set up when the view is a RecyclerView.
        if (bottomSheet instanceof RecyclerView) {
            Context context = bottomSheet.getContext();
            recyclerView = (RecyclerView) bottomSheet;

            recyclerView.setLayoutManager(new ViewUtils.WrapContentLinearLayoutManager(context));
            try {
                new CleanChildrenActivity.LoadCleanChildrenTask().execute();
            } catch (Exception e2) {
                e2.printStackTrace();
            }

        }

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no entries there is nothing to delete, so the click does nothing.
                if (junkCategory.entries == null)
                    return;

                // Recorded before deletion so that closing the screen asks for a refresh.
                cleaned = true;

                // Both branches delete the selected entries through the adapter of the matching
                // type, then reload with cleanPending set. The new adapter then shows what
                // remains, and the success snackbar follows.
                if (useGroupAdapter) {
                    ((SelectableGroupAdapter) recyclerView.getAdapter()).deleteSelected();
                    try {
                        cleanPending = true;
                        new CleanChildrenActivity.LoadCleanChildrenTask().execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    ((SelectableFileAdapter) recyclerView.getAdapter()).deleteSelected();
                    try {
                        cleanPending = true;
                        new CleanChildrenActivity.LoadCleanChildrenTask().execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        showInterstitialAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.clean_children, menu);
        this.menu = menu;
        // Everything starts selected when the menu is created. If the adapter is not set yet,
        // selectAll returns early and the title still reads "unselect all", because showSelectAll
        // starts false.
        selectAll();
        updateSelectMenuTitle();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The single menu item toggles: it selects all when showSelectAll is true, otherwise
        // deselects all, and consumes the event.
        if (id == R.id.action_select_unselect) {
            if (showSelectAll) {
                selectAll();
            }
            else {
                deselectAll();
            }
            return true;
        }


        // The up arrow goes through the overridden finish(), so the refresh flag and animation
        // apply.
        if (id == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Guarded against a missing list or adapter because the menu can be created before the first
     * load posts its adapter; any exception is ignored.
     */
    private void selectAll() {
        try {
            if (recyclerView == null || recyclerView.getAdapter() == null)
                return;
            if (junkCategory.entries != null) {
                if (useGroupAdapter) {
                    ((SelectableGroupAdapter) recyclerView.getAdapter()).selectAll();
                }
                else {
                    ((SelectableFileAdapter) recyclerView.getAdapter()).selectAll();
                }
                // With everything selected, there is something to clear.
                clearButton.setEnabled(true);
            }
            showSelectAll = false;
            updateSelectMenuTitle();
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Unlike selectAll, this has no null guard, so it needs an adapter of the matching type
     * already set on the list.
     */
    private void deselectAll() {
        if (junkCategory.entries != null) {
            if (useGroupAdapter) {
                ((SelectableGroupAdapter) recyclerView.getAdapter()).deselectAll();
            }
            else {
                ((SelectableFileAdapter) recyclerView.getAdapter()).deselectAll();
            }
            clearButton.setEnabled(false);
        }
        showSelectAll = true;
        updateSelectMenuTitle();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the poll while the screen is not in front.
        handler.removeCallbacks(this.refreshRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts the poll after one second; the runnable then keeps reposting itself.
        handler.postDelayed(this.refreshRunnable, 1000);
    }

    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag is cleared before the reload starts, so one request causes one reload.
            if (CleanChildrenActivity.reloadRequested) {
                CleanChildrenActivity.reloadRequested = false;
                try {
                    new CleanChildrenActivity.LoadCleanChildrenTask().execute();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The check is reposted every second until onPause removes it.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * onPreExecute shows a dialog, doInBackground only posts the adapter rebuild to the UI thread,
     * and onPostExecute dismisses the dialog and handles a pending clear.
     */
    class LoadCleanChildrenTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        /**
         * All the real work is in the runnable posted to the UI thread, because it creates and
         * sets views; the background thread only queues it.
         */
        protected Void loadAdapter(Void... voids) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (useGroupAdapter) {
                            // Entries gone means the category has nothing left, so the screen
                            // closes instead of showing an empty list.
                            if (junkCategory.entries == null) {
                                CleanChildrenActivity.this.finish();
                                return;
                            }
                            recyclerView.setAdapter(new SelectableGroupAdapter(CleanChildrenActivity.this, junkCategory.entries));
                            try {
                                // An empty list after the rebuild, for example once every entry
                                // has been deleted, closes the screen; errors reading the count
                                // are ignored.
                                if (recyclerView.getAdapter().getItemCount() == 0) {
                                    CleanChildrenActivity.this.finish();
                                }
                            } catch (Exception ex) {

                            }
                        } else {
                            if (junkCategory.entries == null) {
                                CleanChildrenActivity.this.finish();
                                return;
                            }
                            recyclerView.setAdapter(new SelectableFileAdapter(CleanChildrenActivity.this, junkCategory.entries));
                            try {
                                if (recyclerView.getAdapter().getItemCount() == 0) {
                                    CleanChildrenActivity.this.finish();
                                }
                            } catch (Exception ex) {

                            }
                        }
                    }
                });
            }
            catch (final Throwable t) {

            }
            return null;

        }

        @Override
        protected Void doInBackground(Void... voids) {
            return loadAdapter(voids);
        }

        @Override
        protected void onPostExecute(Void result) {
            dismissProgress(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clears any pending request, since this load already reflects the current entries.
            reloadRequested = false;
            progressDialog = new ProgressDialog(CleanChildrenActivity.this);
            progressDialog.setMessage(getString(R.string.loading)); // Setting Message
            progressDialog.setCancelable(false); // Progress Dialog Can Not Be Cancelled
            progressDialog.setCanceledOnTouchOutside(false);
            // show() is skipped when the activity is closing, and errors from it are ignored.
            if(!isFinishing())
            {
                try {
                    progressDialog.show(); // Display Progress Dialog
                }
                catch (Throwable t) {

                }
            }
        }

        /**
         * Dismisses the dialog and, after a clear, deselects all and shows the success snackbar
         * (azure background, white text) before the clear button is updated. Everything is in one
         * try, so a failure earlier in the block skips updateClearButton.
         */
        protected void dismissProgress(Void result) {
            super.onPostExecute(result);
            try {
                if (progressDialog != null)
                    progressDialog.dismiss();
                if (cleanPending) {
                    cleanPending = false;
                    // deselectAll disables the clear button and sets the menu to "select all";
                    // updateClearButton below may enable it again.
                    deselectAll();
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.main_content), R.string.clean_success_title, Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.azure));
                    ((TextView) snackbarView.findViewById(R.id.snackbar_text)).setTextColor(getResources().getColor(R.color.white));
                    snackbar.show();
                }
                updateClearButton();
            }
            catch (final Throwable t) {

            }

        }

    }

    /**
     * In group mode the button is enabled if any entry's enabled flag is set. In file mode it is
     * enabled if any flag in the first entry's selected list is true, for example [false, true,
     * false] enables at index 1. Otherwise it is disabled. File mode reads entries.get(0), so at
     * least one entry must exist.
     */
    public void updateClearButton() {
        if (useGroupAdapter) {
            for (int i = 0; i < junkCategory.entries.size(); i++) {
                if (((JunkCleanerItem)junkCategory.entries.get(i)).enabled) {
                    clearButton.setEnabled(true);
                    return;
                }
            }
        } else {
            List<Boolean> topSelected = ((JunkCleanerItem)junkCategory.entries.get(0)).selected;
            for (int i = 0; i < topSelected.size(); i++) {
                if (topSelected.get(i)) {
                    clearButton.setEnabled(true);
                    return;
                }
            }
        }
        clearButton.setEnabled(false);
    }
    /**
     * The title names the action the item will perform next, following showSelectAll.
     */
    public void updateSelectMenuTitle() {
        MenuItem item = menu.findItem(R.id.action_select_unselect);
        if (showSelectAll)
            item.setTitle(R.string.menu_select_all);
        else
            item.setTitle( R.string.menu_unselect_all);
    }
}
