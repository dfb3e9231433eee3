/*
 * Maps the "web-view" type to an Android WebView with JavaScript enabled. The binder writes the
 * "src" attribute into the view and reads it back from the view's current URL. The WebViewClient
 * reports each finished page load to the script's "load" listener, passing the URL as "src".
 */
package com.dorrobex.engine.ui.component.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.a.i.event.EventParams;
import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ComponentNode;
import com.dorrobex.ui.BaseViewComponent;
import com.dorrobex.ui.ViewComponent;

/**
 * The "web-view" component: a web view that loads the page its "src" names; "load" tells the
 * script each page it finished, {src}.
 */
public class WebViewComponent extends BaseViewComponent<WebView> {
    private final ViewComponent<WebView> binder;

    public WebViewComponent(ModuleContext context) {
        super(context);
        binder = new ViewComponent<WebView>(context) {
            @Override
            public void setProperty(WebView view, StyleMap attrs) {
                String src = attrs.getString("src");
                // Comparing with the current URL avoids reloading when an update re-sends the same
                // src; a null src leaves the page as it is.
                if (src != null && !src.equals(view.getUrl())) {
                    view.loadUrl(src);
                }
            }

            @Override
            public Object getProperty(WebView view, String name) {
                // src is read from the view, not stored, so it reports the page actually shown.
                if ("src".equals(name)) {
                    return view.getUrl();
                }
                return super.getProperty(view, name);
            }
        };
    }

    @Override
    public String getType() {
        return "web-view";
    }

    @Override
    protected WebView createView(StyleMap options) {
        final WebView view = new WebView(getContext());
        view.getSettings().setJavaScriptEnabled(true);
        view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                // The listener is looked up from the finished view on each call, so a view without
                // script info or without a load handler sends nothing.
                ScriptObject listener = getViewInfo(webView);
                if (listener != null && listener.hasListener("load")) {
                    EventParams params = new EventParams();
                    params.put("src", url);
                    listener.callMethod("load", params);
                }
            }
        });
        return view;
    }

    @Override
    public ComponentNode getCallbacks(Object view) {
        // The view argument is not used; the one binder made in the constructor serves every view.
        return binder;
    }
}
