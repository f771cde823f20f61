package app.billing;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import ads.AdPaidValue;

/**
 * Hands each paid ad event to analytics as an "ad_impression" event with its value, ad unit and
 * adapter.
 */
public class AdRevenueReporter {

    private static FirebaseAnalytics analytics;
    private static String userId = "";

    public static void init(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public static void setUserId(String id) {
        userId = id;
    }

    /**
     * The value arrives in micros of its currency and is logged in whole units.
     */
    public static void report(Context context, AdPaidValue adValue, String adUnitId, String adapter) {
        Bundle params = new Bundle();
        params.putDouble("value", adValue.getValueMicros() / 1_000_000.0);
        params.putString("currency", adValue.getCurrencyCode());
        params.putString("ad_unit_name", adUnitId);
        params.putString("ad_source", adapter);
        params.putString("user_id", userId);
        analytics.logEvent("ad_impression", params);
    }
}
