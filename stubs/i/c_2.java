// Stand-in for Play Billing's BillingClientStateListener (named i.c_2 by the build tool), which is
// not served here.
package i;

import com.android.billingclient.api.d_2;

public interface c_2 {
    // onBillingSetupFinished
    void a(d_2 billingResult);

    // onBillingServiceDisconnected
    void b();
}
