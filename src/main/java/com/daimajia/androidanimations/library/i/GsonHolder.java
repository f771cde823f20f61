/*
 * Holds one Gson instance, created with each GsonHolder.
 */
package com.daimajia.androidanimations.library.i;

import com.google.gson.Gson;

public class GsonHolder {

    private Gson gson = new Gson();


}
