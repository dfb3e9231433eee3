package com.uzmap.pkg.uzcore.uzmodule;

import com.uzmap.pkg.uzcore.UZWebView;

/**
 * Base of the native modules a page can call. A module is made for one page with new X(UZWebView);
 * each method the page can call is public void jsmethod_name(UZModuleContext), or returns a
 * ModuleResult when the page waits for its value.
 */
public class UZModule {

    protected final UZWebView mWebView;

    /**
     * The bridge looks up this exact public (UZWebView) constructor by reflection.
     */
    public UZModule(UZWebView webView) {
        this.mWebView = webView;
    }
}
