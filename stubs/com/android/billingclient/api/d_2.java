// Stand-in for Play Billing's BillingResult (named d_2 by the build tool), which is not served here.
package com.android.billingclient.api;

public class d_2 {
    private final int responseCode;

    public d_2(int responseCode) {
        this.responseCode = responseCode;
    }

    // getResponseCode: 0 is OK, 1 is USER_CANCELED
    public int b() {
        return responseCode;
    }
}
