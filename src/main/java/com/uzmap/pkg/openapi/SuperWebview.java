package com.uzmap.pkg.openapi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web view to embed in the app's own screens: it runs a page, or a page script (".js") in an
 * empty page, with JavaScript on and links kept inside the view.
 */
public class SuperWebview extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public SuperWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation in this view instead of handing it to a
        // browser.
        setWebViewClient(new WebViewClient());
    }

    /** Whether pages may set cookies of other sites. */
    public void setAcceptClient(boolean accept) {
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, accept);
    }

    public void start(String url) {
        // Only a URL that ends exactly in ".js" gets the wrapper page; one with a query after it
        // is loaded as a page.
        if (url.endsWith(".js")) {
            // The base is the script's folder with its slash: "a/b/main.js" gives "a/b/", so
            // relative paths in the script resolve there.
            String base = url.substring(0, url.lastIndexOf('/') + 1);
            loadDataWithBaseURL(base, "<!DOCTYPE html><html><head><meta name=\"viewport\" "
                    + "content=\"width=device-width\"></head><body><script src=\"" + url
                    + "\"></script></body></html>", "text/html", "UTF-8", null);
        } else {
            loadUrl(url);
        }
    }

    /** Goes back in the view's history; false when there is nothing to go back to. */
    public boolean windowBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }
}
