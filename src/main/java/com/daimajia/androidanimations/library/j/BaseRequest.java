/*
 * Base for HttpRequest implementations that keeps one HeaderMap and one RequestConfig per request
 * object. Callers fill both through getHeaders and getConfig before execute. execute hands those
 * same instances to the subclass's doExecute, so later edits affect only later executes.
 */
package com.daimajia.androidanimations.library.j;

import com.daimajia.androidanimations.library.j.c.HeaderMap;
import com.daimajia.androidanimations.library.j.c.HttpRequest;
import com.daimajia.androidanimations.library.j.c.HttpResponse;
import com.daimajia.androidanimations.library.j.c.RequestConfig;

import java.io.IOException;

public abstract class BaseRequest implements HttpRequest {

    private HeaderMap headers = new HeaderMap();

    private RequestConfig config = new RequestConfig();

    protected abstract HttpResponse doExecute(HeaderMap headers, RequestConfig config) throws IOException;

    @Override
    public HttpResponse execute() throws IOException {
        return doExecute(headers, config);
    }

    @Override
    public RequestConfig getConfig() {
        return config;
    }

    @Override
    public HeaderMap getHeaders() {
        return headers;
    }
}
