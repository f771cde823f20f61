// Stand-in for Google Mobile Ads' FullScreenContentCallback (not served).
package ads;

public abstract class AdContentCallback {

    public void onAdShown() {
    }
}
