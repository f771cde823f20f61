// Stand-in for Google Mobile Ads' InterstitialAdLoadCallback (not served).
package interstitial;

import ads.AdLoadFailure;

public abstract class InterstitialLoadCallback {

    public void onLoaded(InterstitialAdUnit ad) {
    }

    public void onLoadFailed(AdLoadFailure error) {
    }
}
