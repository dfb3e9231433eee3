package com.uzmap.pkg.uzkit.request;

/**
 * The outcome of a request: HTTP status, Content-Type, body (not for downloads) and, on
 * failure, a description.
 */
public class HttpResult {

    public int statusCode;
    public String contentType;
    public String body;
    public String savePath;
    String des;

    public boolean success() {
        return statusCode >= 200 && statusCode < 300;
    }

    public String getDes() {
        return des;
    }
}
