package com.daimajia.androidanimations.library.j.c;

import java.io.IOException;

/**
 * A request configured through getHeaders and getConfig, then sent by execute.
 */
public interface HttpRequest extends HeadersProvider {

    HttpResponse execute() throws IOException;

    RequestConfig getConfig();
}
