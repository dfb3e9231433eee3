package com.uzmap.pkg.uzkit.fineHttp;

import org.json.JSONObject;

/**
 * What a request gave: the body text, or an error with its code (1: no answer from the server,
 * 2: the server answered with an error status).
 */
public class Response {
    public int statusCode;
    /**
     * Zero unless the request failed; the class comment lists the codes.
     */
    public int errorCode;
    public String content;
    public String error;
    public JSONObject headers;

    public boolean success() {
        return error == null;
    }
}
