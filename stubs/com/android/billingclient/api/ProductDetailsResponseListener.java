// Stand-in for Play Billing's ProductDetailsResponseListener, which is not served here.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void a(d_2 billingResult, List<f_2> productDetailsList);
}
