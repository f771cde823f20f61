// Stand-in for Play Billing's PurchasesResponseListener, which is not served here.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void a(d_2 billingResult, List<Purchase> purchases);
}
