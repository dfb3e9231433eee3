/*
 * A web view that runs the frame's page with JavaScript enabled and is driven through the WebPage
 * setters. Headers given to setHeaders go out with each later setUrl load, so they must arrive
 * before the url to count, while setData loads markup with no base url. The scroll, zoom and
 * reload setters act on the view and its settings straight away; the remaining page settings are
 * only stored.
 */
package com.dorrobex.frame;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrobex.engine.api.JsParam;
import com.dorrobex.engine.api.WebPage;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The frame element's own web page, when the host lends none: a web view that loads the frame's
 * url (with its headers) or its html. The host's page settings (avm, page parameters, progress,
 * refresh header, editing) have no meaning here and are kept as given.
 */
class FrameContainer extends WebView implements WebPage {
    private final Map<String, String> headers = new HashMap<>();
    private String name;
    private boolean avm;
    private JsParam pageParam;
    private JsParam progress;
    private String refreshHeader;
    private boolean allowEdit;

    FrameContainer(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links the page follows load in this view instead of being
        // handed to another app.
        setWebViewClient(new WebViewClient());
    }

    @Override
    public void setHeaders(JsParam values) {
        // Replaces the whole set rather than merging, so keys missing from the new values no
        // longer go out with later loads.
        headers.clear();
        JSONObject json = values.toJson();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            headers.put(key, json.optString(key));
        }
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setAvm(boolean avm) {
        this.avm = avm;
    }

    @Override
    public void setPageParam(JsParam pageParam) {
        this.pageParam = pageParam;
    }

    @Override
    public void setUrl(String url) {
        // A null url is ignored and leaves the current page in place.
        if (url != null) {
            loadUrl(url, headers);
        }
    }

    @Override
    public void setPinchEnabled(boolean enabled) {
        getSettings().setBuiltInZoomControls(enabled);
        // Pinch zoom works through the built-in controls, but their on-screen zoom buttons stay
        // hidden whether zoom is on or off.
        getSettings().setDisplayZoomControls(false);
    }

    @Override
    public void setProgress(JsParam progress) {
        this.progress = progress;
    }

    @Override
    public void setData(String html) {
        // With a null base url, the markup's relative links and resources have nothing to resolve
        // against.
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    @Override
    public void setBounces(boolean bounces) {
        setOverScrollMode(bounces ? View.OVER_SCROLL_ALWAYS : View.OVER_SCROLL_NEVER);
    }

    /** always, never, or scrolls (only when the content scrolls). */
    @Override
    public void setOverScroll(String mode) {
        if ("always".equals(mode)) {
            setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        } else if ("never".equals(mode)) {
            setOverScrollMode(View.OVER_SCROLL_NEVER);
        } else if (mode != null) {
            // Any other non-null word, "scrolls" or an unknown one, gives the content-scrolls
            // mode; null leaves the mode as it is.
            setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        }
    }

    @Override
    public void setVScrollBarEnabled(boolean enabled) {
        setVerticalScrollBarEnabled(enabled);
    }

    @Override
    public void setCustomRefreshHeader(String settings) {
        this.refreshHeader = settings;
    }

    @Override
    public void setHScrollBarEnabled(boolean enabled) {
        setHorizontalScrollBarEnabled(enabled);
    }

    @Override
    public void setScaleEnabled(boolean enabled) {
        getSettings().setSupportZoom(enabled);
    }

    @Override
    public void setReload(boolean reload) {
        // A false value does nothing.
        if (reload) {
            reload();
        }
    }

    @Override
    public void setAllowEdit(boolean allow) {
        this.allowEdit = allow;
    }

    @Override
    public String toString() {
        // Shows the frame's name, or "null" before setName is called.
        return "[frame " + name + "]";
    }
}
