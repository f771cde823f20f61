// Stand-in for Play Billing's ProductDetails (named f_2 by the build tool), which is not served
// here. Only a test makes one, to add it to the stand-in's store (a_2.products).
package com.android.billingclient.api;

import java.util.List;

public class f_2 {
    private final String productId;
    private final List<e_2> offers;

    public f_2(String productId, List<e_2> offers) {
        this.productId = productId;
        this.offers = offers;
    }

    // getProductId
    public String b() {
        return productId;
    }

    // getSubscriptionOfferDetails
    public List<e_2> d() {
        return offers;
    }

    // SubscriptionOfferDetails
    public static class e_2 {
        private final String offerToken;
        private final d_2 pricingPhases;

        public e_2(String offerToken, List<c_2> phases) {
            this.offerToken = offerToken;
            this.pricingPhases = new d_2(phases);
        }

        // getOfferToken
        public String a() {
            return offerToken;
        }

        // getPricingPhases
        public d_2 b() {
            return pricingPhases;
        }
    }

    // PricingPhases
    public static class d_2 {
        private final List<c_2> phases;

        d_2(List<c_2> phases) {
            this.phases = phases;
        }

        // getPricingPhaseList
        public List<c_2> a() {
            return phases;
        }
    }

    // PricingPhase
    public static class c_2 {
        private final long priceMicros;
        private final String formattedPrice;
        private final String currencyCode;

        public c_2(long priceMicros, String formattedPrice, String currencyCode) {
            this.priceMicros = priceMicros;
            this.formattedPrice = formattedPrice;
            this.currencyCode = currencyCode;
        }

        // getPriceAmountMicros
        public long a() {
            return priceMicros;
        }

        // getFormattedPrice
        public String b() {
            return formattedPrice;
        }

        // getPriceCurrencyCode
        public String c() {
            return currencyCode;
        }
    }
}
