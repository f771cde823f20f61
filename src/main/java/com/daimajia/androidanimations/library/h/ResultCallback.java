/*
 * Receives either a request's typed result, or an error code and message.
 */
package com.daimajia.androidanimations.library.h;

public abstract class ResultCallback<T> {

    public abstract void onError(int code, String msg);

    public abstract void onSuccess(T result);
}
