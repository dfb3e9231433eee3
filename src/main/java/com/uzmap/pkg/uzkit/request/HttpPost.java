package com.uzmap.pkg.uzkit.request;

/**
 * A POST of HttpParams' body.
 */
public class HttpPost extends Request {

    final HttpParams params;

    public HttpPost(String url, HttpParams params) {
        super(url);
        this.params = params;
    }
}
