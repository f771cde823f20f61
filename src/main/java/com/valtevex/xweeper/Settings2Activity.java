/*
 * Shows the settings screen. Each row opens a sub-screen. A switch stores the cleanup-notification
 * preference. The language row opens a single-choice dialog; picking a language stores it, clears
 * the task and restarts MainActivity. For users without the pro unlock, a banner ad view is added,
 * loaded once on the container's first layout, and its paid events are reported with the banner
 * unit id.
 */
package com.valtevex.xweeper;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import ads.AdPaidValue;

import app.billing.AdRevenueReporter;
import app.billing.EdgeToEdgeActivity;
import app.billing.LocaleHelper;
import app.billing.SettingsStore;

public class Settings2Activity extends EdgeToEdgeActivity {
	LinearLayout itemScanPreference, itemScheduledCleanup, itemExcludeList, itemLanguage, itemNotifications;
	TextView versionText, languageText;
	String[] languageNames, languageCodes;
	SwitchCompat notificationSwitch;
	SettingsStore prefs;

	private AdView adView;

	/**
	 * A global layout listener fires on every layout pass and is never removed, so this flag
	 * limits the banner to a single load.
	 */
	private boolean adRequested = false;

	private void requestBannerOnce() {
		if (adRequested) {
			return;
		}
		adRequested = true;
		loadAd();
	}

	/**
	 * The adapter class name stays null when the banner has no response info yet; the revenue
	 * report is sent either way.
	 */
	private void reportAdPaidEvent(AdPaidValue adValue) {
		String adapterClassName = null;
		if (adView.getResponseInfo() != null) {
			adapterClassName = adView.getResponseInfo().getMediationAdapterClassName();
		}
		AdRevenueReporter.report(this, adValue,
				getString(R.string.admob_banner_id),
				adapterClassName);
	}

	/**
	 * The unit id and size are set before loadAd; this is reached only through requestBannerOnce.
	 */
	private void loadAd() {
		adView.setAdUnitId(getString(R.string.admob_banner_id));
		adView.setAdSize(AdSize.BANNER);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	/**
	 * Pro users get an empty container. Otherwise an AdView is created and attached, its load
	 * waits for the first layout, its paid events are forwarded, and the application is asked to
	 * show an interstitial.
	 */
	private void setupAdBanner() {
		FrameLayout adContainer = findViewById(R.id.adViewContainer);

		if (!prefs.isProUnlocked()) {
			adView = new AdView(this);
			adContainer.addView(adView);

			adContainer.getViewTreeObserver().addOnGlobalLayoutListener(this::requestBannerOnce);

			adView.setOnPaidEventListener(this::reportAdPaidEvent);
			((JunkCleaner) getApplication()).showInterstitialAd(Settings2Activity.this);
		} else {
			adContainer.removeAllViews();
		}
	}

	/**
	 * The current language is preselected. On a tap, the dialog closes, the checked position is
	 * mapped through languageCodes, and applyLanguage runs. This relies on the name and code
	 * arrays having the same order.
	 */
	void showLanguageDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(languageNames, indexOfCurrentLanguage(languageCodes),
				new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int what) {
						dialog.dismiss();
						int selected = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
						applyLanguage(languageCodeAt(selected));
					}
				});
		builder.show();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_static, R.anim.activity_exit);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings2);
		setInsetsListener(R.id.main_view, true);
		languageNames = getResources().getStringArray(R.array.language);
		languageCodes = getResources().getStringArray(R.array.languageCodes);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		itemScanPreference = findViewById(R.id.ll_item_scan_preference);
		itemScheduledCleanup = findViewById(R.id.ll_item_scheduled_cleanup);
		itemExcludeList = findViewById(R.id.ll_item_exclude_list);
		itemLanguage = findViewById(R.id.ll_item_language);
		itemNotifications = findViewById(R.id.ll_item_notifications);
		notificationSwitch = findViewById(R.id.sw_notifications);
		versionText = findViewById(R.id.tv_settings_version);
		languageText = findViewById(R.id.tv_item_language);
		prefs = ((JunkCleaner) getApplication()).getSettings();

		// The switch shows the stored preference, and every later change writes it back through
		// the listener.
		notificationSwitch.setChecked(prefs.isNotifyClean());
		notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.setNotifyClean(isChecked);
			}
		});
		itemNotifications.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the row flips the switch, which fires the change listener above and so
				// persists the new value.
				boolean isChecked = !notificationSwitch.isChecked();
				notificationSwitch.setChecked(isChecked);
			}
		});
		versionText.setText(getString(R.string.app_name_x) + " v.1.6.45.fe30");
		itemExcludeList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle animateActivity = ActivityOptionsCompat.makeCustomAnimation(Settings2Activity.this,
						R.anim.activity_enter, R.anim.activity_static).toBundle();
				startActivity(new Intent(Settings2Activity.this, WhitelistActivity.class), animateActivity);
			}
		});
		itemScanPreference.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle animateActivity = ActivityOptionsCompat.makeCustomAnimation(Settings2Activity.this,
						R.anim.activity_enter, R.anim.activity_static).toBundle();
				startActivity(new Intent(Settings2Activity.this, ScanPreferenceSettingsActivity.class),
						animateActivity);
			}
		});
		itemScheduledCleanup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle animateActivity = ActivityOptionsCompat.makeCustomAnimation(Settings2Activity.this,
						R.anim.activity_enter, R.anim.activity_static).toBundle();
				// The target screen receives the extra from_activity set to 1.
				startActivity(new Intent(Settings2Activity.this,
						ScheduledCleanupActivity.class).putExtra("from_activity",
						1), animateActivity);
			}
		});
		itemLanguage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showLanguageDialog();
			}
		});
		// indexOfCurrentLanguage falls back to 0, so an unknown language shows the first name.
		languageText.setText(languageNames[indexOfCurrentLanguage(languageCodes)]);
		showInterstitialAd();
		setupAdBanner();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Nothing is inflated, so the toolbar shows only the home arrow.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// finish is overridden to play the exit animation; the call still falls through to
				// the superclass.
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	String languageCodeAt(int i) {
		return languageCodes[i];
	}

	/**
	 * Case-insensitive linear search. For example, a stored "EN" matches the entry "en" at its
	 * index. With no match it returns 0, so the first entry is the fallback.
	 */
	int indexOfCurrentLanguage(String[] languageValues) {
		String currentLanguage = LocaleHelper.getLanguage(Settings2Activity.this);
		for (int i = 0; i < languageValues.length; i++) {
			if (currentLanguage.equalsIgnoreCase(languageValues[i])) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Stores the language, sets the two static flags, closes this task's activities, and starts
	 * MainActivity as a new task with a fade.
	 */
	void applyLanguage(String languageCode)
	{
		LocaleHelper.setLanguage(this, languageCode);
		JunkCleaner.initialized = true;
		MainActivity.languageChanged = true;
		languageText.setText(languageNames[indexOfCurrentLanguage(languageCodes)]);
		// Closing this activity and those below it in the task means the restarted MainActivity is
		// the only screen, built with the new language.
		finishAffinity();
		Bundle bundle = ActivityOptionsCompat
				.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out)
				.toBundle();
		startActivity(new Intent(Settings2Activity.this, MainActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK),
				bundle);
	}
}
