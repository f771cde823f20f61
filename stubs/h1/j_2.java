// Stand-in for Google Mobile Ads' banner AdView (not served): every load ends with no fill, so the
// view stays empty (no child, no height) and no paid event is ever raised.
package h1;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import ads.PaidEventListener;

public class j_2 extends FrameLayout {

    private String adUnitId;

    public j_2(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(h adSize) {
    }

    public void b(g_2 request) {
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

    // Stand-in for ResponseInfo: a() is the mediation adapter's class name.
    public static class ResponseInfo {

        public String a() {
            return null;
        }
    }
}
