/*
 * Reports changes in WebView renderer responsiveness to the module manager. Both callbacks log the
 * event and send a level-6 WebErrorInfo carrying the view's current URL, or "unknown.html" when it
 * has none. The renderer handle is not used, so neither callback terminates the renderer.
 */
package com.uzmap.pkg.uzcore.webview;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewRenderProcess;
import android.webkit.WebViewRenderProcessClient;

import com.evdavex.log.Logger;
import com.uzmap.pkg.uzcore.ModuleManager;

final class RenderProcessClient extends WebViewRenderProcessClient {
    protected ModuleManager reporter;

    RenderProcessClient(Context ctx) {
        // The ModuleManager for this context is fetched once at construction and reused for every
        // report.
        reporter = ModuleManager.getInstance(ctx);
    }

    @Override
    public void onRenderProcessResponsive(WebView view, WebViewRenderProcess renderer) {
        Logger.log("WebView render process on responsive!");
        String url = view.getUrl();
        WebErrorInfo webInfo = new WebErrorInfo(url != null ? url : "unknown.html");
        webInfo.setLevel(6);
        webInfo.setErrorText("WebView render process on responsive!");
        reporter.reportError(webInfo);
    }

    @Override
    public void onRenderProcessUnresponsive(WebView view, WebViewRenderProcess renderer) {
        Logger.log("WebView render process on unresponsive!");
        String url = view.getUrl();
        WebErrorInfo webInfo = new WebErrorInfo(url != null ? url : "unknown.html");
        webInfo.setLevel(6);
        webInfo.setErrorText("WebView render process on unresponsive!");
        reporter.reportError(webInfo);
    }
}
