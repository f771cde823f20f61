/*
 * Application subclass that holds process-wide state. That state covers the junk scan results and
 * size totals, the purchase manager, the current interstitial ad, and lazily created settings and
 * alarm scheduler. attachBaseContext applies the saved language before anything else runs.
 * onCreate then sets the global context, settings, auth, SDK and revenue reporting, and installs a
 * crash-reporting handler. For ads, loadInterstitialAd fetches one only for non-pro users past a
 * launch limit. showInterstitialAd shows it once a minimum interval has passed, then drops it and
 * starts the next load.
 */
package com.valtevex.xweeper;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import com.android.billingclient.api.f_2;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import ads.AdContentCallback;
import ads.AdLoadFailure;
import ads.AdLoadRequest;
import ads.AdPaidValue;

import java.util.ArrayList;

import app.auth.AuthManager;
import app.billing.AdRevenueReporter;
import app.billing.AlarmScheduler;
import app.billing.InterstitialSettings;
import app.billing.LocaleHelper;
import app.billing.PurchaseManager;
import app.billing.SettingsStore;

import interstitial.InterstitialAdUnit;
import interstitial.InterstitialLoadCallback;

import sdk.SdkInitializer;

import com.valtevex.xweeper.libs.TyperProvider;

public class JunkCleaner extends MultiDexApplication {
    /**
     * Handed as-is to launchPurchaseFlow.
     */
    public f_2 premiumDetails = null;
    public PurchaseManager purchaseManager = null;
    public InterstitialAdUnit interstitialAd;
    /**
     * A raw list; CleanChildrenActivity casts its elements to JunkCategory and matches them by
     * categoryId.
     */
    public ArrayList categories = new ArrayList<>();
    public ArrayList junkList = new ArrayList<>();
    public long totalBytes = 0;
    /**
     * Text shown before any total has been computed.
     */
    public String totalSizeText = "0 GB";
    public long lastBytes = 0;
    public String lastSizeText = "";
    public long selectedBytes = 0;
    public String selectedSizeText = "";
    public long junkBytes = 0;
    public String junkSizeText = "";
    /**
     * Guards against creating a second PurchaseManager while the first constructor is still
     * running.
     */
    private boolean purchaseManagerLoading = false;
    /**
     * Milliseconds since the epoch when an ad was last shown; 0 lets the first ad show at once.
     */
    private long lastInterstitialTime = 0;
    /**
     * Counts consecutive load failures and is reset to 0 on a successful load.
     */
    private int adFailureCount = 0;


    public static boolean initialized = false;

    private SettingsStore settings;
    private AlarmScheduler alarmScheduler;

    @Override
    protected void attachBaseContext(Context base) {
        try {
            // Wraps the base context with the saved language, so resources read through this
            // application use that locale.
            super.attachBaseContext(LocaleHelper.setLocale(base, LocaleHelper.getSavedLanguage(base)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Settings and scheduler are created on first use if onCreate has not set them yet.
     */
    public AlarmScheduler getAlarmScheduler() {
        if (settings == null) {
            this.settings = SettingsStore.getInstance(this);
        }

        if (alarmScheduler == null)
            alarmScheduler = new AlarmScheduler(this, settings);

        return alarmScheduler;
    }

    public SettingsStore getSettings() {
        if (settings == null) {
            this.settings = SettingsStore.getInstance(this);
        }

        return settings;
    }

    /**
     * The first call creates the manager with the given activity; later calls only rebind it to
     * the new activity.
     */
    public void loadPurchaseManager(Activity activity) {
        if (purchaseManager == null) {
            if (!purchaseManagerLoading) {
                purchaseManagerLoading = true;
                purchaseManager = new PurchaseManager(activity, this);
                purchaseManagerLoading = false;
            }
        }
        else
            purchaseManager.setActivity(activity);
    }

    /**
     * Reports false until a purchase manager exists.
     */
    public boolean isPremiumLoaded() {
        if (purchaseManager != null)
            return purchaseManager.isPremiumLoaded();
        else
            return false;
    }

    /**
     * Loads only for users without pro, and only once the launch count exceeds the limit, for
     * example a limit of 3 allows loading from the 4th launch. Any exception ends the attempt
     * silently.
     */
    public void loadInterstitialAd() {
        try {
            if (!getSettings().isProUnlocked()) {
                if (getSettings().getNumberOfLaunches() > getSettings().getInterstitialAppOpenLimit()) {
                    InterstitialAdUnit.load(JunkCleaner.this, JunkCleaner.this.getString(R.string.admob_interstitial_id), new AdLoadRequest.Builder().build(), new InterstitialLoadCallback() {

                        // Called from the ad's paid-event listener; it reports the paid value with
                        // the ad unit id and the response's source name, which stays null when
                        // there are no response details.
                        private void showAd(final InterstitialAdUnit ad, AdPaidValue callback) {
                            String adTag = null;
                            if (ad.getResponseDetails() != null)
                                adTag = ad.getResponseDetails().getSourceName();
                            AdRevenueReporter.report(JunkCleaner.this, callback, JunkCleaner.this.getString(R.string.admob_interstitial_id), adTag);
                        }

                        @Override
                        public void onLoadFailed(@NonNull AdLoadFailure adError) {
                            // Retry up to three times in a row
                            super.onLoadFailed(adError);
                            // Trace: failures 1, 2 and 3 each trigger a new load; failure 4 makes
                            // the count 4 and stops, so there are at most four attempts in a row.
                            adFailureCount++;
                            if (adFailureCount > 3)
                                return;
                            loadInterstitialAd();
                        }

                        @Override
                        public void onLoaded(@NonNull InterstitialAdUnit ad) {
                            onAdLoaded(ad);
                        }

                        public void onAdLoaded(final InterstitialAdUnit ad) {

                            super.onLoaded(ad);
                            // Stored for showInterstitialAd; the paid listener is attached to this
                            // ad before any show.
                            interstitialAd = ad;
                            ad.setPaidEventListener((AdPaidValue callback) -> showAd(ad, callback));
                            adFailureCount = 0;
                        }
                    });
                }
            }
        }
        catch (Exception ex) {
        }
    }

    public void launchPremiumPurchase() {
        if (purchaseManager != null) {
            purchaseManager.launchPurchaseFlow(premiumDetails);
        }
    }

    public void showInterstitialAd(Activity activity) {

        try {
            if (!getSettings().isProUnlocked()) {
                if (interstitialAd != null) {
                    // For example, with a 60-second interval, at least 60000 ms must have passed
                    // since the last show.
                    if (System.currentTimeMillis() - lastInterstitialTime > InterstitialSettings.INSTANCE.getIntervalSeconds() * 1000L) {
                        interstitialAd.show(activity);
                        // lastInterstitialTime is updated in onAdShown, so only an ad that was
                        // really shown restarts the interval.
                        interstitialAd.setContentCallback(new AdContentCallback() {

                                              @Override
                                              public void onAdShown() {
                                                  super.onAdShown();
                                                  lastInterstitialTime = System.currentTimeMillis();
                                              }
                                          }
                        );
                        // Dropped so the same ad is never shown twice, and a new one is loaded
                        // straight away.
                        interstitialAd = null;
                        loadInterstitialAd();
                    }
                }
            }
        }
        catch (Exception ex) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        com.daimajia.androidanimations.library.g_2.b(this);

        // ContextHolder.globalContext is set before the settings, auth and SDK initialisers run.
        TyperProvider.ContextHolder.setGlobalContext(this);
        settings = SettingsStore.getInstance(this);
        alarmScheduler = new AlarmScheduler(this, settings);
            // The global context set above is already available when auth, SDK and revenue
            // initialisation run.
            AuthManager.init(this);

        SdkInitializer.init(this);
        try {
            AdRevenueReporter.init(this);
        }
        catch (Exception ex) {
        }
        // Captured before replacement so crashes still reach the earlier handler after being
        // recorded.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions are reported to Crashlytics, then passed to the previous handler,
        // which ends the process
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                                                      @Override
                                                      public void uncaughtException(final Thread thread, final Throwable throwable
                                                      ) {
                                                          FirebaseCrashlytics.getInstance().recordException(throwable);
                                                          if (previous != null)
                                                              previous.uncaughtException(thread, throwable);
                                                      }

                                                  }
        );
    }
}
