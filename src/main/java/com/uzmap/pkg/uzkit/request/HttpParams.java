package com.uzmap.pkg.uzkit.request;

import com.uzmap.pkg.uzkit.fineHttp.RequestParam;

/**
 * The body of a plain request.
 */
public class HttpParams {
    /**
     * Text, sent by HttpPost as UTF-8 bytes; null sends no body.
     */
    String body;

    public void setBody(String body) {
        this.body = body;
    }

    /** The request a RequestParam describes, to be sent through the given client. */
    public static Request toRequest(RequestParam param, APICloudHttpClient client) {
        return param.buildRequest();
    }
}
