package com.uzmap.pkg.uzkit.request;

import com.uzmap.pkg.uzkit.fineHttp.ProgressListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request as APICloudHttpClient sends it.
 */
public class Request {
    final String url;
    final String method;
    /**
     * Headers are set on the connection in insertion order; a repeated name replaces the earlier
     * value.
     */
    final Map<String, String> headers = new LinkedHashMap<>();
    final List<RequestCallback> callbacks = new ArrayList<>();
    byte[] body;
    String tag;
    /**
     * Used for both the connect timeout and the read timeout.
     */
    int timeoutMillis = 30000;
    boolean download;
    /**
     * Read only for downloads, together with savePath and defaultSavePath.
     */
    boolean allowResume;
    boolean useCache;
    String savePath;
    String defaultSavePath;
    ProgressListener progressListener;

    public Request(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addCallback(RequestCallback callback) {
        callbacks.add(callback);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /** The body and its content type; a null type leaves the header as set. */
    public void setBody(byte[] body, String contentType) {
        this.body = body;
        if (contentType != null) {
            headers.put("Content-Type", contentType);
        }
    }

    public void setTimeout(int millis) {
        this.timeoutMillis = millis;
    }

    /** A download whose save path already holds the file is answered from it. */
    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }
}
