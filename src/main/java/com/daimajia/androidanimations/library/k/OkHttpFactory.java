/*
 * Creates OkHttpRequest objects that all share the one OkHttpClient held by this factory, so its
 * connections and settings are reused across requests.
 */
package com.daimajia.androidanimations.library.k;

import com.daimajia.androidanimations.library.RequestFactory;
import com.daimajia.androidanimations.library.j.c.HttpRequest;

import okhttp3.OkHttpClient;

public class OkHttpFactory implements RequestFactory {
    private OkHttpClient client = new OkHttpClient();

    @Override
    public HttpRequest createRequest() {
        return new OkHttpRequest(client);
    }
}
