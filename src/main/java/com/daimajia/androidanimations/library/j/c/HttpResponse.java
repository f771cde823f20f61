package com.daimajia.androidanimations.library.j.c;

import java.io.InputStream;

/**
 * A received response: status, message, headers, body stream, and close.
 */
public interface HttpResponse extends HeadersProvider {

    HttpStatus getStatus();

    String getStatusMessage();

    void close();

    InputStream getBody();
}
