/*
 * Shows a list of the item types that auto-clean can cover, one row per entry. onCreate sets up
 * the toolbar and list, then starts LoadAutoCleanItemsTask, which shows a loading dialog on the UI
 * thread. The task builds the CleanItem list on a background thread and posts the adapter
 * assignment back to the UI thread. Its onPostExecute then dismisses the dialog. Two extra rows
 * are added only when a fixed package is installed, and every way of closing the screen plays the
 * same exit animation.
 */
package com.valtevex.xweeper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.billing.CleanItem;
import app.billing.CleanItemAdapter;
import app.billing.EdgeToEdgeActivity;

public class AutoCleanItemsActivity extends EdgeToEdgeActivity {
    /**
     * Assigned in onCreate only when the list view really is a RecyclerView; the task's UI
     * runnable sets the adapter on it.
     */
    RecyclerView recyclerView;

    /**
     * Overridden so every close, including the up button, plays activity_static/activity_exit; the
     * transition call has to come right after super.finish() to apply to this exit.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_static, R.anim.activity_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_clean_items);
        setInsetsListener(R.id.main_view, true);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar() is non-null here because setSupportActionBar was just given the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        View bottomSheet = findViewById(R.id.rv_bs_list);
        // If the layout view is not a RecyclerView, no list is built and the task never starts,
        // but the ad call below still runs.
        if (bottomSheet instanceof RecyclerView) {
            Context context = bottomSheet.getContext();
            recyclerView = (RecyclerView) bottomSheet;

            // The layout manager is set before the task runs, so the adapter it posts can lay out
            // at once.
            recyclerView.setLayoutManager(new ViewUtils.WrapContentLinearLayoutManager(context));
            try {
                // The task must be started from the UI thread, as here; any exception from
                // starting it is only printed.
                new AutoCleanItemsActivity.LoadAutoCleanItemsTask().execute();
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
        showInterstitialAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated, so the options menu has no items of its own; returning
        // true still lets it be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();



        // The up arrow closes the screen through the overridden finish(); the event still goes on
        // to super.
        if (id == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs in three phases: onPreExecute shows the dialog on the UI thread, doInBackground builds
     * the rows, and onPostExecute dismisses the dialog.
     */
    class LoadAutoCleanItemsTask extends AsyncTask<Void, Void, Void> {
        /**
         * Each task instance starts with a fresh empty list, so running the task again does not
         * duplicate rows.
         */
        List<CleanItem> items = new ArrayList<>();
        ProgressDialog progressDialog;
        /**
         * The order of the add calls is the display order. The last constructor argument is a
         * numeric id that does not follow row order (0, 1, 7, 10, 8, 9, 2, 3, 4, then 12 and 13).
         */
        protected Void buildItems(Void... voids) {
            try {
                    items.add(new CleanItem(AutoCleanItemsActivity.this, AutoCleanItemsActivity.this.getString(R.string.auto_clean_item_app_cache), AutoCleanItemsActivity.this.getString(R.string.item_app_cache_summary), R.drawable.app_cache, 0));
                    // The empty-directories row reuses the temporary-files summary string.
                    items.add(new CleanItem(AutoCleanItemsActivity.this, AutoCleanItemsActivity.this.getString(R.string.auto_clean_item_empty_directories), AutoCleanItemsActivity.this.getString(R.string.item_temporary_files_summary), R.drawable.empty_dir_ic, 1));
                    items.add(new CleanItem(AutoCleanItemsActivity.this, AutoCleanItemsActivity.this.getString(R.string.auto_clean_item_temporary_files), AutoCleanItemsActivity.this.getString(R.string.item_temporary_files_summary), R.drawable.temp_ic, 7));
                    items.add(new CleanItem(AutoCleanItemsActivity.this, AutoCleanItemsActivity.this.getString(R.string.auto_clean_item_usb_files), AutoCleanItemsActivity.this.getString(R.string.item_temporary_usb_files_summary), R.drawable.file_ic, 10));
                    items.add(new CleanItem(AutoCleanItemsActivity.this, AutoCleanItemsActivity.this.getString(R.string.auto_clean_item_lost_directories), AutoCleanItemsActivity.this.getString(R.string.item_lost_dir_directories_summary), R.drawable.lost_dir_ic, 8));
                    items.add(new CleanItem(AutoCleanItemsActivity.this, AutoCleanItemsActivity.this.getString(R.string.auto_clean_item_log_files), AutoCleanItemsActivity.this.getString(R.string.item_log_files_summary), R.drawable.log_files, 9));
                    items.add(new CleanItem(AutoCleanItemsActivity.this, AutoCleanItemsActivity.this.getString(R.string.auto_clean_item_obsolete_apks), AutoCleanItemsActivity.this.getString(R.string.item_obsolete_apks_summary), R.drawable.apk_ic, 2));
                    items.add(new CleanItem(AutoCleanItemsActivity.this, AutoCleanItemsActivity.this.getString(R.string.auto_clean_item_thumnail_cache), AutoCleanItemsActivity.this.getString(R.string.item_thumbnail_cache_summary), R.drawable.thumbnail_cache_ic, 3));
                    items.add(new CleanItem(AutoCleanItemsActivity.this, AutoCleanItemsActivity.this.getString(R.string.auto_clean_item_ad_junk), AutoCleanItemsActivity.this.getString(R.string.item_ad_junk_files_summary), R.drawable.ad_ic, 4));
                try {

                    PackageManager pm = AutoCleanItemsActivity.this.getPackageManager();
                    // getPackageInfo throws when the package is not installed; the empty catch
                    // below then leaves out both extra rows while keeping the nine fixed ones.
                    PackageInfo info = pm.getPackageInfo("com.whatsapp", 0);
                    if (info != null) {
                        items.add(new CleanItem(AutoCleanItemsActivity.this, AutoCleanItemsActivity.this.getString(R.string.auto_clean_item_whatsapp_sent), AutoCleanItemsActivity.this.getString(R.string.item_whatsapp_sent_files_summary), R.drawable.whatsapp_ic, 12));
                        items.add(new CleanItem(AutoCleanItemsActivity.this, AutoCleanItemsActivity.this.getString(R.string.auto_clean_item_whatsapp_received), AutoCleanItemsActivity.this.getString(R.string.item_whatsapp_received_files_summary), R.drawable.whatsapp_ic, 13));
                    }
                }
                catch (Throwable t) {

                }

                // Views may only be touched on the UI thread, so the adapter is built and set
                // inside a runnable posted there instead of directly in this background method.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setAdapter(new CleanItemAdapter(AutoCleanItemsActivity.this, items));
                    }
                });
            }
            catch (final Throwable t) {

            }
            return null;

        }

        @Override
        protected Void doInBackground(Void... voids) {
            return buildItems(voids);
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread once buildItems has returned.
            dismissProgress(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog is made on each run, non-cancelable, so the user waits until the load
            // finishes.
            progressDialog = new ProgressDialog(AutoCleanItemsActivity.this);
            progressDialog.setMessage(getString(R.string.loading)); // Setting Message
            progressDialog.setCancelable(false); // Progress Dialog Can Not Be Cancelled
            progressDialog.setCanceledOnTouchOutside(false);
            // Showing a dialog for an activity that is closing can fail, so it is skipped then,
            // and any error from show() is ignored.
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
         * Calls AsyncTask's own onPostExecute, which does nothing, then dismisses the dialog;
         * errors such as the window already being gone are ignored.
         */
        protected void dismissProgress(Void result) {
            super.onPostExecute(result);
            try {
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
            catch (final Throwable t) {

            }


        }

    }

    /**
     * Only defers to the base class.
     */
    @Override
    public void onResume()
    {
        super.onResume();
    }
}
