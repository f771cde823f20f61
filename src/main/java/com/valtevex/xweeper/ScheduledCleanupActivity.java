/*
 * Configures automatic cleaning through three parts: a summary of the enabled item types, a
 * periodic-interval spinner, and three trigger switches (reboot, junk size, storage percentage).
 * Switch and spinner changes are written to SettingsStore only when pro is unlocked; otherwise the
 * activate button resets the switches and opens PremiumActivity. The schedule is applied through
 * the application's alarm scheduler when activate is pressed or, failing that, in onStop. onResume
 * reloads the summary and switches so changes made in AutoCleanItemsActivity or PremiumActivity
 * show up.
 */
package com.valtevex.xweeper;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;

import com.google.android.material.snackbar.Snackbar;

import app.billing.EdgeToEdgeActivity;
import app.billing.SettingsStore;

public class ScheduledCleanupActivity extends EdgeToEdgeActivity {

    /**
     * Stays true until activate succeeds, and while it is true, onStop applies the schedule
     * itself.
     */
    boolean pendingActivation = true;
    TextView automaticSummary;
    Spinner periodicSpinner;
    TextView activateButton;
    LinearLayout automaticItemsLayout;
    LinearLayout rebootLayout, junkExceedsLayout, storagePercentageLayout;
    SwitchCompat rebootSwitch, junkExceedsSwitch, storagePercentageSwitch;
    private SettingsStore settings;
    /**
     * Counts onItemSelected calls so that the spinner's initial automatic selection is not saved.
     */
    int spinnerChangeCount = 0;
    /**
     * Holds the from_activity extra, or 0 when it is absent.
     */
    int fromActivity = 0;

    /**
     * Builds the summary by appending each enabled type's name followed by ", " in a fixed order,
     * then replacing the trailing separator with a period.
     */
    private void updateSummary() {
        String result = "";
        if (settings.isAppCacheClean()) {
            result += this.getString(R.string.auto_clean_item_app_cache);
            result += ", ";
        }

        if (settings.isEmptyDirectoriesClean()) {
            result += this.getString(R.string.auto_clean_item_empty_directories);
            result += ", ";
        }

        if (settings.isTemporaryFilesClean()) {
            result += this.getString(R.string.auto_clean_item_temporary_files);
            result += ", ";
        }

        if (settings.isUsbFilesClean()) {
            result += this.getString(R.string.auto_clean_item_usb_files);
            result += ", ";
        }

        if (settings.isLostDirectoriesClean()) {
            result += this.getString(R.string.auto_clean_item_lost_directories);
            result += ", ";
        }

        if (settings.isLogFilesClean()) {
            result += this.getString(R.string.auto_clean_item_log_files);
            result += ", ";
        }

        if (settings.isObsoleteApksClean()) {
            result += this.getString(R.string.auto_clean_item_obsolete_apks);
            result += ", ";
        }

        if (settings.isThumbnailCacheClean()) {
            result += this.getString(R.string.auto_clean_item_thumnail_cache);
            result += ", ";
        }


        if (settings.isAdvertisementsClean()) {
            result += this.getString(R.string.auto_clean_item_ad_junk);
            result += ", ";
        }

        if (settings.isWhatsappSentClean()) {
            result += this.getString(R.string.auto_clean_item_whatsapp_sent);
            result += ", ";
        }

        if (settings.isWhatsappReceivedClean()) {
            result += this.getString(R.string.auto_clean_item_whatsapp_received);
            result += ", ";
        }

        // A length over 2 means at least one name was added. With none enabled, the summary is
        // emptied.
        if (result.length() > 2) {
            // For example, with only app cache and log files on, "A, B, " becomes "A, B." by
            // cutting at the last comma.
            automaticSummary.setText(result.substring(0, result.lastIndexOf(",")) + ".");
        } else {
            automaticSummary.setText("");
        }
    }

    @Override
    public void finish() {
        // Both branches set the same transition pair, so fromActivity does not change the
        // animation.
        super.finish();
        if (fromActivity == 0) {
            overridePendingTransition(R.anim.activity_static, R.anim.activity_exit);
        } else
            overridePendingTransition(R.anim.activity_static, R.anim.activity_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheduled_cleanup);
        // Inset handling targets the root layout that the snackbar also uses.
        setInsetsListener(R.id.main_content_sc, true);

        if (getIntent().hasExtra("from_activity"))
            fromActivity = getIntent().getIntExtra("from_activity", 0);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Loaded before updateSummary and refreshSwitches below, which both read it.
        this.settings = ((JunkCleaner) getApplication()).getSettings();

        automaticItemsLayout = findViewById(R.id.ll_item_items_automatic);
        rebootLayout = findViewById(R.id.ll_item_clean_at_reboot);
        junkExceedsLayout = findViewById(R.id.ll_item_junk_exceeds);
        storagePercentageLayout = findViewById(R.id.ll_item_storage_percentage);

        periodicSpinner = findViewById(R.id.spinner_clean_periodic);
        rebootSwitch = findViewById(R.id.sw_clean_at_reboot);
        junkExceedsSwitch = findViewById(R.id.sw_junk_exceeds);
        storagePercentageSwitch = findViewById(R.id.sw_storage_percentage);
        automaticSummary = findViewById(R.id.tv_item_items_automatic_summary);

        activateButton = findViewById(R.id.button__scheduled_cleanup_activate);

        updateSummary();
        // Runs before the switch listeners are attached, so setting the stored states here writes
        // nothing back.
        refreshSwitches();

        // Opens the item picker; returning triggers onResume, which refreshes the summary.
        automaticItemsLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ActivityOptionsCompat opts = ActivityOptionsCompat.makeCustomAnimation(ScheduledCleanupActivity.this, R.anim.activity_enter, R.anim.activity_static);
                final Bundle bundle = opts.toBundle();
                startActivity(new Intent(ScheduledCleanupActivity.this, AutoCleanItemsActivity.class), bundle);
            }
        });

        // Without pro, the switch moves on screen but nothing is stored, and refreshSwitches later
        // restores the saved state.
        junkExceedsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (settings.isProUnlocked())
                    settings.setJunkClean(isChecked);
            }
        });
        storagePercentageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (settings.isProUnlocked())
                    settings.setStorageClean(isChecked);
            }
        });

        rebootSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (settings.isProUnlocked())
                    settings.setRebootClean(isChecked);
            }
        });

        // Tapping the row toggles its switch, which in turn fires the switch listener above.
        rebootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean t = !rebootSwitch.isChecked();
                rebootSwitch.setChecked(t);
            }
        });

        junkExceedsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean t = !junkExceedsSwitch.isChecked();
                junkExceedsSwitch.setChecked(t);
            }
        });

        storagePercentageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean t = !storagePercentageSwitch.isChecked();
                storagePercentageSwitch.setChecked(t);
            }
        });


        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the non-pro path, switches toggled without pro are reverted to their stored
                // values before the premium screen opens with from_activity 2.
                if (!settings.isProUnlocked()) {
                    refreshSwitches();
                    ActivityOptionsCompat opts = ActivityOptionsCompat.makeCustomAnimation(ScheduledCleanupActivity.this, R.anim.slide_up, R.anim.activity_static);
                    final Bundle bundle = opts.toBundle();
                    startActivity(new Intent(ScheduledCleanupActivity.this, PremiumActivity.class).putExtra("from_activity", 2), bundle);

                } else {
                    ((JunkCleaner) getApplication()).
                            getAlarmScheduler().applySchedule();
                    // Cleared so that onStop does not apply the schedule a second time.
                    pendingActivation = false;
                    // A long snackbar on the root layout confirms that the schedule was applied.
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.main_content_sc), R.string.scheduled_cleanup_activated, Snackbar.LENGTH_LONG);
                    View view = snackbar.getView();
                    view.setBackgroundColor(getResources().getColor(R.color.azure));
                    // snackbar_text is the Material snackbar's message view, recoloured white on
                    // the azure background.
                    TextView tv = view.findViewById(R.id.snackbar_text);
                    tv.setTextColor(getResources().getColor(R.color.white));
                    snackbar.show();
                }
            }
        });


        // The selection is restored before the listener is set, yet the spinner still reports that
        // selection once it is laid out.
        periodicSpinner.setSelection(settings.getPeriodicInterval());
        periodicSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The first call comes from the initial selection
                spinnerChangeCount++;
                // For example, the automatic call makes the count 1 and is skipped; a user pick of
                // position 2 then makes the count 2 and, with pro, stores 2.
                if (spinnerChangeCount > 1)
                    if (settings.isProUnlocked())
                        settings.setPeriodicInterval(position);
            }

            // Nothing is done when the selection is cleared, so the stored interval is kept.
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The ad is requested after all setup, on every create.
        showInterstitialAd();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes with the exit animation, and the event still reaches the
        // superclass.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads state that other screens may have changed while this one was in the background.
        updateSummary();
        refreshSwitches();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with nothing inflated leaves the options menu empty.
        return true;
    }

    @Override
    public void onStop() {
        // Leaving without pressing activate still applies the current settings to the scheduler.
        if (pendingActivation)
            ((JunkCleaner) getApplication()).
                    getAlarmScheduler().applySchedule();
        super.onStop();
    }

    public void refreshSwitches() {
        // Once the listeners are attached, setChecked fires them only on an actual change, and
        // with pro unlocked they store the same value just read.
        junkExceedsSwitch.setChecked(settings.isJunkClean());
        storagePercentageSwitch.setChecked(settings.isStorageClean());
        rebootSwitch.setChecked(settings.isRebootClean());
    }
}
