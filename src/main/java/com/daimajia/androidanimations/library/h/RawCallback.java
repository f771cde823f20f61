/*
 * Receives either the raw HttpResponse on success, or an error code and message.
 */
package com.daimajia.androidanimations.library.h;

import com.daimajia.androidanimations.library.j.c.HttpResponse;

public abstract class RawCallback {

    public abstract void onError(int code, String msg);

    public abstract void onSuccess(HttpResponse response);

}
