package com.evdavex.sdk;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The resources each web view's current page has requested, kept per web view until the page
 * has finished. A resource already fetched for another page is not shared: the web view loads
 * every request itself.
 */
public final class WebShare {

    /**
     * Keyed by the web view tag; a list lives until cleanResLoadeds drops it.
     */
    private static final Map<String, List<ResRequest>> loaded = new HashMap<>();

    private WebShare() {
    }

    /**
     * One request of a page: its url, whether it is the page itself, whether a user gesture
     * started it, its method and headers, and the web view it came from.
     */
    public static final class ResRequest {
        final String url;
        final boolean mainFrame;
        final boolean gesture;
        final String method;
        final Map<String, String> headers;
        final String tag;

        ResRequest(String url, boolean mainFrame, boolean gesture, String method, Map<String, String> headers,
                   String tag) {
            this.url = url;
            this.mainFrame = mainFrame;
            this.gesture = gesture;
            this.method = method;
            this.headers = headers;
            this.tag = tag;
        }
    }

    public static String makeWebviewTag(WebView view) {
        // The identity hash in hex, for example "1b6d3586"; it stays the same for the view's whole
        // life, so recording and cleaning compute the same key.
        return Integer.toHexString(System.identityHashCode(view));
    }

    public static ResRequest makeRESRequest(WebView view, String url, boolean mainFrame, boolean gesture,
                                            String method, Map<String, String> headers) {
        return new ResRequest(url, mainFrame, gesture, method, headers, makeWebviewTag(view));
    }

    /**
     * Records the request for its web view; the web view loads it itself (null).
     */
    public static WebResourceResponse shouldInterceptRequest(WebView view, ResRequest request) {
        // Web views call shouldInterceptRequest off the UI thread, so the map is locked for every
        // read and write.
        synchronized (loaded) {
            List<ResRequest> requests = loaded.get(request.tag);
            if (requests == null) {
                requests = new ArrayList<>();
                loaded.put(request.tag, requests);
            }
            requests.add(request);
        }
        // A null response lets the web view fetch the resource over the network itself.
        return null;
    }

    /** Forgets what the web view's finished page requested. */
    public static void cleanResLoadeds(WebView view) {
        synchronized (loaded) {
            loaded.remove(makeWebviewTag(view));
        }
    }
}
