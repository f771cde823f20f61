/*
 * Shows the launch splash and decides where the app opens. onCreate records the start time, counts
 * the launch, and for non-pro users initializes ads and then loads an interstitial. It also
 * fetches remote config to update the premium SKU and the interstitial limit before loading the
 * purchase manager, and starts pollRunnable. The poll repeats every 600 ms until the exit
 * condition holds, then opens onboarding or MainActivity and finishes. onStart replays the staged
 * logo animation. Back press and onDestroy both cancel the poll.
 */
package com.valtevex.xweeper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;

import androidx.core.app.ActivityOptionsCompat;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import app.billing.AdRevenueReporter;
import app.billing.EdgeToEdgeActivity;
import app.billing.SettingsStore;

public class SplashActivity extends EdgeToEdgeActivity {

	/**
	 * Set in onCreate; every poll measures elapsed time against it.
	 */
	long startTime = 0;
	/**
	 * Read from prefs in onCreate; false sends the user to ScanPreferenceActivity instead of
	 * MainActivity.
	 */
	boolean onboardingDone = false;
	Handler handler;
	SettingsStore prefs;
	FirebaseRemoteConfig remoteConfig;
	FirebaseAnalytics analytics;

	long splashDuration = 3000;
	/**
	 * 3000 / 5 = 600 ms between polls.
	 */
	long pollDelay = splashDuration / 5;
	String premiumSkuKey = "premium_sku";
	String intervalLimitKey = "interstitial_app_open_limit";

	// Leaves the splash once the premium price is loaded and the minimum time has passed, or after a timeout.
	Runnable pollRunnable = new Runnable() {
		@Override
		public void run() {
			if (SplashActivity.this != null) {
				// && binds before ||. The splash leaves once the premium price is loaded and more than
				// 3400 ms have passed, or unconditionally after 3000 * 1.5 = 4500 ms.
				if (((JunkCleaner) getApplication()).isPremiumLoaded()
						&& (System.currentTimeMillis() - startTime > splashDuration + 400)
						|| System.currentTimeMillis() - startTime > splashDuration * 1.5f) {
					// Removing the callback before navigating ensures no further poll is queued
					// behind this one.
					handler.removeCallbacks(pollRunnable);

					Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(SplashActivity.this,
						android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
					// A failed start is ignored, so the splash still finishes.
					try {
						if (!onboardingDone) {
							startActivity(new Intent(SplashActivity.this, ScanPreferenceActivity.class), bundle);
						} else {
							startActivity(new Intent(SplashActivity.this, MainActivity.class), bundle);
						}
					} catch (Exception ex) {
					}

					if (!prefs.isProUnlocked()) {
						((JunkCleaner) getApplication()).showInterstitialAd(SplashActivity.this);
					}
					finish();
				} else {
					// For example, if the price loads at 2,000 ms, polls near 600, 1,200 … 3,000
					// re-post, and the poll near 3,600 leaves. Without a price, the first poll
					// past 4,500 ms, near 4,800, leaves.
					handler.postDelayed(pollRunnable, pollDelay);
				}
			} else {
				handler.removeCallbacks(pollRunnable);
			}
		}
	};

	/**
	 * With a step of 3000 / 6 = 500 ms, the animations are scheduled on a local Handler. The foam
	 * bounces at 0 ms for 500 ms. The logo becomes visible at 750 ms. The logo slides up by half
	 * the text's height at 1,250 ms for 750 ms while the text bounces. The tagline bounces at
	 * 1,750 ms for 125 ms.
	 */
	private void animateLogo() {
		ViewGroup parent = findViewById(R.id.parent);
		ViewGroup linearLayout = findViewById(R.id.ll_logo);
		Handler handler = new Handler();
		long stepDurationMs = splashDuration / 6;
		long animationDurationMs = splashDuration / 6;

		ViewUtils.scheduleBounceAnimation(findViewById(R.id.im_foam), handler, stepDurationMs * 0,
				animationDurationMs, true, new LinearOutSlowInInterpolator());

		ViewUtils.scheduleVisibilityChange(linearLayout, findViewById(R.id.iv_x_logo), handler,
				stepDurationMs * 1 + stepDurationMs / 2, animationDurationMs, true);

		ViewUtils.scheduleSlideUp(findViewById(R.id.iv_x_logo), handler,
				stepDurationMs * 2 + stepDurationMs / 2, animationDurationMs + stepDurationMs / 2,
				new LinearOutSlowInInterpolator(), (int) (findViewById(R.id.tv_x_logo).getHeight() / 2));

		ViewUtils.scheduleBounceAnimation(findViewById(R.id.tv_x_logo), handler,
				stepDurationMs * 2 + stepDurationMs / 2, animationDurationMs + stepDurationMs / 2,
				false, new LinearOutSlowInInterpolator());

		ViewUtils.scheduleBounceAnimation(findViewById(R.id.tv_splash_tagline), handler,
				stepDurationMs * 3 + stepDurationMs / 2, animationDurationMs / 4, false, new LinearOutSlowInInterpolator());
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	protected boolean shouldDecorFitSystemWindows() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		hideSystemBars();

		startTime = System.currentTimeMillis();

		prefs = ((JunkCleaner) getApplication()).getSettings();
		onboardingDone = prefs.isPremiumShown();
		handler = new Handler();
		analytics = FirebaseAnalytics.getInstance(this);
		trackLaunch();

		if (!prefs.isProUnlocked()) {
			// Ads are initialized only for non-pro users, and the interstitial is loaded only
			// after initialization completes.
			MobileAds.initialize(this, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus) {
					((JunkCleaner) getApplication()).loadInterstitialAd();
				}
			});
		}

		remoteConfig = FirebaseRemoteConfig.getInstance();
		// Values fetched less than the minimum interval ago are reused from the cache instead of
		// being fetched again.
		FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
				.setMinimumFetchIntervalInSeconds(3600)
				.build(); // 1 hour in seconds
		remoteConfig.setConfigSettingsAsync(configSettings);
		// The XML defaults apply until fetched values are activated.
		remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
		remoteConfig.fetchAndActivate()
				.addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
					@Override
					public void onComplete(Task<Boolean> task) {
						// changed stays false if the remote limit fails to parse, but both remote
						// values are still stored below. The condition that follows reduces to
						// "not loaded, or changed". A failed fetch therefore reloads only when no
						// premium price is loaded.
						boolean changed = false;
						if (task.isSuccessful()) {
							try {
								// For example, a stored SKU equal to the remote one with a stored
								// limit of 3 and a remote "5" gives changed = true.
								changed = !prefs.getPremiumSku().equals(remoteConfig.getString(premiumSkuKey)) ||
										prefs.getInterstitialAppOpenLimit() != Integer.parseInt(remoteConfig.getString(intervalLimitKey));
							} catch (Exception ex) {
							}
							prefs.setPremiumSku(remoteConfig.getString(premiumSkuKey));
							prefs.setInterstitialAppOpenLimit(remoteConfig.getString(intervalLimitKey));
						}
						if (!((JunkCleaner) getApplication()).isPremiumLoaded() || (((JunkCleaner) getApplication()).isPremiumLoaded() && changed))
							((JunkCleaner) getApplication()).loadPurchaseManager(SplashActivity.this);
					}
				});
		// The first poll runs 600 ms after creation.
		handler.postDelayed(pollRunnable, pollDelay);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Leaving with back also stops the poll, so the next screen does not open afterwards.
		handler.removeCallbacks(pollRunnable);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A recreated splash polls anew, so this one's poll must not open the next screen too.
		handler.removeCallbacks(pollRunnable);
	}

	@Override
	protected void onStart() {
		super.onStart();
		animateLogo();
	}

	/**
	 * Increments the stored launch count, logs an appLaunched event with no parameters, and passes
	 * an empty user id to the revenue reporter.
	 */
	public void trackLaunch() {
		prefs.incrementLaunches();
		analytics.logEvent("appLaunched", null);
		AdRevenueReporter.setUserId("");
	}
}
