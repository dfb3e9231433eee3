/*
 * Builds a POST whose body is the params' string encoded as UTF-8, leaving any Content-Type header
 * unchanged.
 */
package com.uzmap.pkg.uzkit.request;

import java.nio.charset.StandardCharsets;

/**
 * A POST of the given body.
 */
public class HttpPost extends Request {

    public HttpPost(String url, HttpParams params) {
        super(url, "POST");
        if (params != null && params.body != null) {
            setBody(params.body.getBytes(StandardCharsets.UTF_8), null);
        }
    }
}
