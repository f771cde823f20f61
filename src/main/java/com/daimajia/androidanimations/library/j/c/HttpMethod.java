package com.daimajia.androidanimations.library.j.c;

/**
 * Lists the request methods a RequestConfig can name.
 */
public enum HttpMethod {
    GET,
    POST,
    TRACE,
    PUT,
    DELETE,
    CONNECTION,
    OPTIONS
}
