// Stand-in for Play Billing's PendingPurchasesParams (named e_2 by the build tool), which is not
// served here.
package com.android.billingclient.api;

public class e_2 {

    public static Builder c() {
        return new Builder();
    }

    public static class Builder {
        // enableOneTimeProducts
        public Builder b() {
            return this;
        }

        public e_2 a() {
            return new e_2();
        }
    }
}
