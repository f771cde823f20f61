// Stand-in for Play Billing's QueryProductDetailsParams (named g_2 by the build tool), which is not
// served here.
package com.android.billingclient.api;

import java.util.List;

public class g_2 {
    final List<b_2> products;

    private g_2(List<b_2> products) {
        this.products = products;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private List<b_2> products;

        // setProductList
        public Builder b(List<b_2> products) {
            this.products = products;
            return this;
        }

        public g_2 a() {
            return new g_2(products);
        }
    }

    // Product
    public static class b_2 {
        final String id;

        private b_2(String id) {
            this.id = id;
        }

        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            private String id;

            // setProductId
            public Builder b(String id) {
                this.id = id;
                return this;
            }

            // setProductType
            public Builder c(String type) {
                // The product type is dropped in this stub, while Play Billing's builder keeps it
                // and requires one to be set.
                return this;
            }

            public b_2 a() {
                return new b_2(id);
            }
        }
    }
}
