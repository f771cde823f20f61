// Stand-in for Play Billing's AcknowledgePurchaseResponseListener (named i.b_2 by the build tool),
// which is not served here.
package i;

import com.android.billingclient.api.d_2;

public interface b_2 {
    void a(d_2 billingResult);
}
