// Stand-in for Google Mobile Ads' OnPaidEventListener (not served), taken by the banner and the
// interstitial alike.
package ads;

public interface PaidEventListener {

    void onPaidEvent(AdPaidValue value);
}
