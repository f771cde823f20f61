// Stand-in for Google Mobile Ads' InterstitialAd (not served): every load ends in onLoadFailed (no
// fill), so no ad is ever shown.
package interstitial;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import ads.AdContentCallback;
import ads.AdLoadFailure;
import ads.AdLoadRequest;
import ads.PaidEventListener;

public class InterstitialAdUnit {

    public static void load(Context context, String adUnitId, AdLoadRequest request, InterstitialLoadCallback callback) {
        Log.i("MobileAds", "interstitial " + adUnitId + ": no fill");
        callback.onLoadFailed(new AdLoadFailure());
    }

    public ResponseDetails getResponseDetails() {
        return null;
    }

    public void setPaidEventListener(PaidEventListener listener) {
    }

    public void show(Activity activity) {
    }

    public void setContentCallback(AdContentCallback callback) {
    }

    // Stand-in for ResponseInfo: getSourceName() is the ad source's name.
    public static class ResponseDetails {

        public String getSourceName() {
            return null;
        }
    }
}
