package com.uzmap.pkg.uzcore;

/**
 * A Java object that a frame hands to its page's script (addJavascriptInterface); its
 * {@code @JavascriptInterface} methods are what the script can call.
 */
public interface JsInterface {
}
