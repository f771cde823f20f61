package com.daimajia.androidanimations.library;

import com.daimajia.androidanimations.library.j.c.HttpRequest;

/**
 * Makes a new, empty request for each call. Fill its config and headers, then execute it.
 */
public interface RequestFactory {

    HttpRequest createRequest();
}
