/*
 * Builds WebResourceResponse objects in UTF-8 for content a frame serves itself: the constructor
 * gives no status, create answers 200 OK with headers, and createError answers a plain-text body.
 */
package com.uzmap.pkg.uzcore.webview.resource;

import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

/**
 * A response a web frame serves itself (UTF-8, 200 unless it is an error).
 */
public class ResponseBuilder extends WebResourceResponse {

    public ResponseBuilder(String mimeType, InputStream data) {
        super(mimeType, "UTF-8", data);
    }

    public static WebResourceResponse create(String mimeType, InputStream data, Map<String, String> headers) {
        return new WebResourceResponse(mimeType, "UTF-8", 200, "OK", headers, data);
    }

    /**
     * The reason is both the status phrase and the body, encoded with the platform's default
     * charset.
     */
    public static WebResourceResponse createError(int statusCode, String reason) {
        return new WebResourceResponse("text/plain", "UTF-8", statusCode, reason, null,
                new ByteArrayInputStream(reason.getBytes()));
    }
}
