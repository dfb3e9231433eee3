package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.webkit.ValueCallback;

/**
 * The page a native module belongs to, as modules see it: its context, and the script runner
 * that carries answers back to the page.
 */
public interface UZWebView {

    Context getContext();

    /**
     * Module answers reach the page as scripts run through this method.
     */
    void evaluate(String script, ValueCallback<String> callback);
}
