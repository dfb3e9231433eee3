package com.evdavex.core.image;

import android.webkit.WebView;

/**
 * Web views hand back what they cached when they go: the page resources a web view kept in
 * memory are dropped as it is destroyed.
 */
public final class IconRegistry {

    private IconRegistry() {
    }

    public static void register(WebView view) {
        // Passing false keeps the disk files and clears only the in-memory resources.
        view.clearCache(false);
    }
}
