// Stand-in for Play Billing's PurchasesUpdatedListener, which is not served here: told of purchase
// updates (a billing flow's end, or a test's a_2.deliverPurchase).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void a(d_2 billingResult, List<Purchase> purchases);
}
