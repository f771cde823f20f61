/*
 * Adapts an OkHttp Response to HttpResponse. Status, message and headers are read from the
 * Response on each call. The body stream and its release go through BaseResponse, which unwraps
 * gzip-encoded bodies and calls releaseResources from close.
 */
package com.daimajia.androidanimations.library.k;

import com.daimajia.androidanimations.library.j.BaseResponse;
import com.daimajia.androidanimations.library.j.c.HeaderMap;
import com.daimajia.androidanimations.library.j.c.HttpStatus;

import java.io.InputStream;
import java.util.Set;

import okhttp3.Response;

public class OkHttpResponse extends BaseResponse {

    private Response response;

    public OkHttpResponse(Response response) {
        this.response = response;
    }

    @Override
    public HttpStatus getStatus() {
        return HttpStatus.fromCode(response.code());
    }

    @Override
    public String getStatusMessage() {
        return response.message();
    }

    @Override
    public HeaderMap getHeaders() {
        // A new HeaderMap is built on each call, so edits to it do not change the response. For a
        // name OkHttp holds several times, headers().get returns the last value, so only that one
        // is kept.
        HeaderMap headerMap = new HeaderMap();

        Set<String> names = response.headers().names();
        for (String name : names) {
            headerMap.addHeader(name, response.headers().get(name));
        }
        return headerMap;
    }

    @Override
    protected void releaseResources() {
        if (response.body() != null) {
            response.body().close();
        }
    }

    @Override
    protected InputStream openRawStream() {
        // Null when OkHttp reports no body.
        return response.body() != null ? response.body().byteStream() : null;
    }
}
