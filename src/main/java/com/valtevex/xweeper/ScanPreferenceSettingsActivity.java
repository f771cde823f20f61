/*
 * Lists the cleanable item categories as AutoItem rows in a RecyclerView, with up navigation and a
 * custom exit animation. LoadCleanItemsTask shows a blocking progress dialog, builds the list on a
 * background thread, hands the adapter to the UI thread and dismisses the dialog when done. The
 * two WhatsApp rows are added only when that package is installed. An interstitial ad is requested
 * on every create, whether or not the list loads.
 */
package com.valtevex.xweeper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.billing.AutoItem;
import app.billing.AutoItemAdapter;
import app.billing.EdgeToEdgeActivity;

public class ScanPreferenceSettingsActivity extends EdgeToEdgeActivity {

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the closing transition uses these animations instead of
        // the default.
        overridePendingTransition(R.anim.activity_static, R.anim.activity_exit);
    }

    /**
     * Set only when the layout's rv_bs_list view is a RecyclerView.
     */
    RecyclerView recyclerView;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_pref_settings_items);
        setInsetsListener(R.id.main_view, true);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // If the view is not a RecyclerView, no list is loaded, but showInterstitialAd still runs.
        final View recyclerView = findViewById(R.id.rv_bs_list);
        if (recyclerView instanceof RecyclerView) {
            Context context = recyclerView.getContext();
            this.recyclerView = (RecyclerView) recyclerView;
            this.recyclerView.setLayoutManager(new ViewUtils.WrapContentLinearLayoutManager(context));
            // Only the task start is guarded here; errors during loading are swallowed inside the
            // task itself.
            try {
                new LoadCleanItemsTask().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        showInterstitialAd();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow finishes with the custom exit animation, and the event is still
        // passed to the superclass.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating a menu keeps the options menu empty.
        return true;
    }


    /**
     * Loads in three stages: the dialog is shown on the UI thread, the items are built off it, and
     * the dialog is dismissed back on the UI thread.
     */
    class LoadCleanItemsTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        /**
         * This raw List is filled in the background and is read by the adapter only after being
         * posted to the UI thread.
         */
        List items = new ArrayList<AutoItem>();

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ScanPreferenceSettingsActivity.this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            // Showing a dialog on a finishing activity can throw, so it is skipped in that case,
            // and any other failure is ignored.
            if (!ScanPreferenceSettingsActivity.this.isFinishing()) {
                try {
                    progressDialog.show();
                } catch (Throwable ignored) {
                }
            }
        }


        @Override
        protected Void doInBackground(Void... params)
        {
            return loadItems(params);
        }

        /**
         * Each AutoItem carries a numeric key as its last argument. Display order differs from key
         * order (7, 10, 8 and 9 follow 1), so a new row needs the key its option uses, not its
         * position. Any failure aborts the whole load and no adapter is set, which leaves the list
         * empty.
         */
        protected Void loadItems(Void... params)
        {
            try {
                items.add(new AutoItem(ScanPreferenceSettingsActivity.this,
                        ScanPreferenceSettingsActivity.this.getString(R.string.auto_clean_item_app_cache), getString(R.string.item_app_cache_summary), R.drawable.app_cache, 0));

                items.add(new AutoItem(ScanPreferenceSettingsActivity.this,
                        ScanPreferenceSettingsActivity.this.getString(R.string.auto_clean_item_empty_directories), getString(R.string.item_empty_directories_summary), R.drawable.empty_dir_ic, 1));

                items.add(new AutoItem(ScanPreferenceSettingsActivity.this,
                        ScanPreferenceSettingsActivity.this.getString(R.string.auto_clean_item_temporary_files), getString(R.string.item_temporary_files_summary), R.drawable.temp_ic, 7));

                items.add(new AutoItem(ScanPreferenceSettingsActivity.this,
                        ScanPreferenceSettingsActivity.this.getString(R.string.auto_clean_item_usb_files), getString(R.string.item_temporary_usb_files_summary), R.drawable.file_ic, 10));

                items.add(new AutoItem(ScanPreferenceSettingsActivity.this,
                        ScanPreferenceSettingsActivity.this.getString(R.string.auto_clean_item_lost_directories), getString(R.string.item_lost_dir_directories_summary), R.drawable.lost_dir_ic, 8));

                items.add(new AutoItem(ScanPreferenceSettingsActivity.this,
                        ScanPreferenceSettingsActivity.this.getString(R.string.auto_clean_item_log_files), getString(R.string.item_log_files_summary), R.drawable.log_files, 9));

                items.add(new AutoItem(ScanPreferenceSettingsActivity.this,
                        ScanPreferenceSettingsActivity.this.getString(R.string.auto_clean_item_obsolete_apks), getString(R.string.item_obsolete_apks_summary), R.drawable.apk_ic, 2));

                items.add(new AutoItem(ScanPreferenceSettingsActivity.this,
                        ScanPreferenceSettingsActivity.this.getString(R.string.auto_clean_item_thumnail_cache), getString(R.string.item_thumbnail_cache_summary), R.drawable.thumbnail_cache_ic, 3));

                items.add(new AutoItem(ScanPreferenceSettingsActivity.this,
                        ScanPreferenceSettingsActivity.this.getString(R.string.auto_clean_item_ad_junk), getString(R.string.item_ad_junk_files_summary), R.drawable.ad_ic, 4));

                try {
                    // getPackageInfo throws NameNotFoundException when the package is absent. The
                    // catch turns that into simply leaving out both WhatsApp rows.
                    if (getPackageManager().getPackageInfo("com.whatsapp", 0) != null) {
                        items.add(new AutoItem(ScanPreferenceSettingsActivity.this,
                                ScanPreferenceSettingsActivity.this.getString(R.string.auto_clean_item_whatsapp_sent), getString(R.string.item_whatsapp_sent_files_summary), R.drawable.whatsapp_ic, 12));
                        items.add(new AutoItem(ScanPreferenceSettingsActivity.this,
                                ScanPreferenceSettingsActivity.this.getString(R.string.auto_clean_item_whatsapp_received), getString(R.string.item_whatsapp_received_files_summary), R.drawable.whatsapp_ic, 13));
                    }
                } catch (Throwable ignored) {
                }
                // loadItems runs on the AsyncTask worker thread, and a RecyclerView may only be
                // changed on the UI thread, hence the post.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setAdapter(new AutoItemAdapter(ScanPreferenceSettingsActivity.this, items));
                    }
                });
            } catch (Throwable ignored) {
            }


            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            try {
                // The dialog may never have been shown. Dismiss failures are ignored so the task
                // completes quietly.
                if (null != progressDialog) {
                    progressDialog.dismiss();
                }
            } catch (Throwable ignored) {
            }
        }
    }
}
