// Stand-in for Play Billing's Purchase, which is not served here. Only a test makes one, to add it
// to the stand-in's store.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final List<String> products;
    private final int state;
    private final String token;
    boolean acknowledged = false;

    public Purchase(String originalJson, String signature, List<String> products, int state, String token) {
        this.originalJson = originalJson;
        this.signature = signature;
        this.products = products;
        this.state = state;
        this.token = token;
    }

    // getOriginalJson
    public String a() {
        return originalJson;
    }

    // getProducts
    public List<String> b() {
        return products;
    }

    // getPurchaseState
    public int c() {
        return state;
    }

    // getPurchaseToken
    public String d() {
        return token;
    }

    // getSignature
    public String e() {
        return signature;
    }

    // isAcknowledged
    public boolean f() {
        return acknowledged;
    }

    public @interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }
}
