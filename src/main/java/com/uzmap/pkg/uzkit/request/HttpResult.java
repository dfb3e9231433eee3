package com.uzmap.pkg.uzkit.request;

import org.json.JSONObject;

/**
 * The outcome of one request: status, headers and body (for a download, {savePath, fileSize}),
 * or the reason it failed.
 */
public class HttpResult {
    public int statusCode;
    public String contentType;
    public String data;
    /**
     * First value of each answer header; empty when no answer came.
     */
    public JSONObject headers = new JSONObject();
    String tag;
    /**
     * Set on any failure, an error status included; non-null makes success() false.
     */
    String des;

    /** A 2xx answer that was read whole. */
    public boolean success() {
        return des == null && statusCode >= 200 && statusCode < 300;
    }

    /** Why the request failed, or "success". */
    public String getDes() {
        return des != null ? des : "success";
    }

    @Override
    public String toString() {
        return "[" + tag + "] " + statusCode + " " + getDes() + (data != null ? " " + data : "");
    }
}
