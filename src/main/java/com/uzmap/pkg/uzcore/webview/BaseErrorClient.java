package com.uzmap.pkg.uzcore.webview;

import android.content.Context;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

/**
 * From API 24 on: url loading decided with the request's frame, redirect flag, method and headers.
 */
class BaseErrorClient extends ErrorReportingClient {

    BaseErrorClient(Context ctx, boolean urlEncoded, String baseUrl) {
        super(ctx, urlEncoded, baseUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Frame, redirect flag, method and headers come straight from the request, so the shared
        // decision sees more than the url alone.
        return shouldOverride(view, request.getUrl().toString(), request.isForMainFrame(), request.isRedirect(),
                request.getMethod(), request.getRequestHeaders());
    }
}
