/*
 * Attaches a RenderProcessClient built from the WebView's context, or clears it by passing null;
 * any exception is printed instead of reaching the caller.
 */
package com.uzmap.pkg.uzcore.webview;

import android.webkit.WebView;

final class RenderProcessHelper {

    static final void attach(WebView webView) {
        try {
            RenderProcessClient rpc = new RenderProcessClient(webView.getContext());
            webView.setWebViewRenderProcessClient(rpc);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static final void detach(WebView webView) {
        try {
            webView.setWebViewRenderProcessClient(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
