// Stand-in for Play Billing's BillingClient (com.android.billingclient.api.BillingClient, named a_2
// by the build tool), which is not served here. It answers unpaid: it connects, holds no products
// and no purchases unless a test's own call adds them, and a billing flow ends without a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    /**
     * The stand-in's store. Nothing in the app adds to it; only a test's own call does.
     */
    public static final List<f_2> products = new ArrayList<>();
    public static final List<Purchase> purchases = new ArrayList<>();
    private static a_2 lastClient;

    private final PurchasesUpdatedListener listener;

    private a_2(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder c(Context context) {
        return new Builder();
    }

    /**
     * Test only: the store takes the purchase and the last client built is told of it as a
     * purchase update.
     */
    public static void deliverPurchase(Purchase purchase) {
        purchases.add(purchase);
        List<Purchase> update = new ArrayList<>();
        update.add(purchase);
        lastClient.listener.a(new d_2(0), update);
    }

    // startConnection: always connects
    public void f(i.c_2 listener) {
        listener.a(new d_2(0));
    }

    // queryProductDetailsAsync: answers the stored products with a queried id
    public void d(g_2 params, ProductDetailsResponseListener listener) {
        List<f_2> found = new ArrayList<>();
        for (f_2 details : products) {
            for (g_2.b_2 product : params.products) {
                if (details.b().equals(product.id))
                    found.add(details);
            }
        }
        listener.a(new d_2(0), found);
    }

    // queryPurchasesAsync: answers the stored purchases
    public void e(i.g_2 params, PurchasesResponseListener listener) {
        listener.a(new d_2(0), new ArrayList<>(purchases));
    }

    // acknowledgePurchase
    public void a(i.a_2 params, i.b_2 listener) {
        for (Purchase purchase : purchases) {
            if (purchase.d().equals(params.token))
                purchase.acknowledged = true;
        }
        listener.a(new d_2(0));
    }

    // launchBillingFlow: the flow ends with USER_CANCELED (1) and no purchases
    public d_2 b(Activity activity, c_2 params) {
        listener.a(new d_2(1), null);
        return new d_2(0);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder b(e_2 pendingPurchasesParams) {
            return this;
        }

        public Builder c(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public a_2 a() {
            lastClient = new a_2(listener);
            return lastClient;
        }
    }
}
