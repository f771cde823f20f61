package com.daimajia.androidanimations.library.j.c;

/**
 * Exposes a HeaderMap; both HttpRequest and HttpResponse extend it.
 */
public interface HeadersProvider {

    HeaderMap getHeaders();

}
