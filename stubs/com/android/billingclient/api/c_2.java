// Stand-in for Play Billing's BillingFlowParams (named c_2 by the build tool), which is not served
// here.
package com.android.billingclient.api;

import java.util.List;

public class c_2 {

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        // setProductDetailsParamsList
        public Builder c(List<b_2> productDetailsParamsList) {
            return this;
        }

        // setIsOfferPersonalized
        public Builder b(boolean personalized) {
            return this;
        }

        public c_2 a() {
            return new c_2();
        }
    }

    // ProductDetailsParams
    public static class b_2 {

        public static a_2 a() {
            return new a_2();
        }

        public static class a_2 {
            // setProductDetails
            public a_2 c(f_2 productDetails) {
                return this;
            }

            // setOfferToken
            public a_2 b(String offerToken) {
                return this;
            }

            public b_2 a() {
                return new b_2();
            }
        }
    }
}
