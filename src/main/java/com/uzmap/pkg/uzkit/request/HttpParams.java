package com.uzmap.pkg.uzkit.request;

/**
 * The body of a request.
 */
public class HttpParams {

    String body;

    public void setBody(String body) {
        this.body = body;
    }
}
