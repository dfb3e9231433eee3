package com.evdavex.core.net;

import android.net.Uri;

/**
 * URL helpers.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * The host of a URL ("https://a.example:8443/x" gives "a.example"); a text with no scheme,
     * such as "a.example", is taken as the host itself. Null stays null.
     */
    public static String extractHost(String url) {
        if (url == null) {
            return null;
        }
        String host = Uri.parse(url).getHost();
        // A text without a scheme has no host, so it comes back whole with any path: "a.example/x"
        // gives "a.example/x".
        return host != null ? host : url;
    }
}
