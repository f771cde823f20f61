// Stand-in for an initialiser that is not served (its package is also the served animation
// library's); nothing in the project shows what it sets up, so it does nothing.
package com.daimajia.androidanimations.library;

import android.content.Context;

public class g_2 {

    public static void b(Context context) {
    }
}
