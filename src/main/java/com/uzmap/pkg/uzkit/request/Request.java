package com.uzmap.pkg.uzkit.request;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request run by APICloudHttpClient: its address, headers and the callbacks told of
 * its result.
 */
public class Request {

    final String url;
    final Map<String, String> headers = new LinkedHashMap<>();
    final List<RequestCallback> callbacks = new ArrayList<>();

    public Request(String url) {
        this.url = url;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addCallback(RequestCallback callback) {
        callbacks.add(callback);
    }

    void finish(HttpResult result) {
        for (RequestCallback callback : callbacks) {
            callback.onFinish(result);
        }
    }
}
