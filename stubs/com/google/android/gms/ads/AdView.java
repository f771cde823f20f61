// Stand-in for Google Mobile Ads' banner AdView (not served): every load ends with no fill, so the
// view stays empty (no child, no height) and no paid event is ever raised.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import ads.PaidEventListener;

public class AdView extends FrameLayout {

    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest request) {
        Log.i("MobileAds", "banner " + adUnitId + ": no fill");
    }

    public void setOnPaidEventListener(PaidEventListener listener) {
    }

    /**
     * Null until an ad has loaded, which never happens here.
     */
    public ResponseInfo getResponseInfo() {
        return null;
    }

    // Stand-in for ResponseInfo.
    public static class ResponseInfo {

        public String getMediationAdapterClassName() {
            return null;
        }
    }
}
