package com.uzmap.pkg.uzkit.request;

import org.json.JSONObject;

import java.io.File;

/**
 * The outcome of one request: status, headers and body, the saved file of a download, or the
 * reason it failed.
 */
public class HttpResult {
    public int statusCode;
    public String contentType;
    public String data;
    public JSONObject headers = new JSONObject();
    public File file;
    String tag;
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
