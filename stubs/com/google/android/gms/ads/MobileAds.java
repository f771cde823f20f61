// Stand-in for Google Mobile Ads' MobileAds (not served): initialisation completes at once.
package com.google.android.gms.ads;

import android.content.Context;

import n1.b_2;
import n1.c_2;

public class MobileAds {

    public static void a(Context context, c_2 listener) {
        listener.a(new b_2());
    }
}
