package com.evdavex.io;

import java.util.HashMap;

/**
 * String pairs handed to a page load (they go to WebView.loadUrl as extra headers); the start
 * page, when one is set, is read through getStartUrl.
 */
public class StringMap extends HashMap<String, String> {

    public String getStartUrl() {
        // Null when no "startUrl" pair is set, and also when that key maps to null.
        return get("startUrl");
    }
}
