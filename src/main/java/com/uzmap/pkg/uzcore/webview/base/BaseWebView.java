/*
 * Configures a WebView for script-driven pages and answers the FrameWebView calls the same way for
 * every web frame, leaving key handling and module events to subclasses. A destroyed flag, set by
 * prepareDestroy or destroy, stops key dispatch to the page and any queued script from running.
 * Loads carry the frame's header map. When a load ends, history is cleared if the history policy
 * asks, and a pending Messenger error is written into the page before onPageFinished runs. Once
 * set, the url and title recorded here take the place of the WebView's own values.
 */
package com.uzmap.pkg.uzcore.webview.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evdavex.core.MainThread;
import com.evdavex.io.StringMap;
import com.evdavex.log.LogListener;
import com.uzmap.pkg.uzcore.Events;
import com.uzmap.pkg.uzcore.FrameWebView;
import com.uzmap.pkg.uzcore.Messenger;
import com.uzmap.pkg.uzcore.ScreenUtils;
import com.uzmap.pkg.uzcore.script.ApiScript;
import com.uzmap.pkg.uzcore.uzmodule.JsEvent;

import org.json.JSONObject;

import java.util.Map;

/**
 * The WebView under a web frame: page settings, key and focus hooks, the destroyed state, and
 * the frame calls that any WebView frame answers the same way.
 */
public abstract class BaseWebView extends WebView implements FrameWebView {

    /** Headers sent with every page this frame loads. */
    protected StringMap headers = new StringMap();

    /**
     * Set by prepareDestroy and destroy and never cleared here; read before a key goes to the page
     * and inside each queued evaluate task.
     */
    private boolean destroyed;
    private String currentUrl;
    private String title;
    private LogListener logListener;
    private boolean keepNoHistory;

    @SuppressLint("SetJavaScriptEnabled")
    public BaseWebView(Context context, boolean opaque) {
        super(context);
        WebSettings settings = getSettings();
        // JavaScript is needed for evaluate and the page's script; file access lets local pages
        // load; media may play without a user gesture.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // An opaque frame is white; any other frame is transparent so the views beneath it show
        // through.
        setBackgroundColor(opaque ? Color.WHITE : Color.TRANSPARENT);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Focus changes are forwarded to the overridable onFocusChange hook, which does nothing by
        // default.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                BaseWebView.this.onFocusChange(view, hasFocus);
            }
        });
    }

    /**
     * Returns true when the page took the key.
     */
    protected abstract boolean onKeyPress(KeyEvent keyEvent);

    protected abstract boolean sendModuleEvent(String moduleName, String eventName, String host,
                                               String paramsJson, long callbackId);

    protected void onFocusChange(View view, boolean hasFocus) {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Once destroyed, keys skip onKeyPress and get only the WebView's default handling; a key
        // the page took stops here.
        if (!destroyed && onKeyPress(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public boolean isReleased() {
        return destroyed;
    }

    /**
     * Marks the frame destroyed so no further page call reaches it; the view itself is released
     * later by destroy().
     */
    protected void prepareDestroy() {
        // The flag is set before stopLoading so that evaluate tasks already posted find it and do
        // nothing.
        destroyed = true;
        stopLoading();
    }

    /** Removes the views attached over the page. */
    protected void releaseViews() {
        removeAllViews();
    }

    @Override
    public void destroy() {
        // Flagged before super.destroy so that evaluate tasks still queued skip the released view.
        destroyed = true;
        super.destroy();
    }

    /**
     * The frame's place among its parent's children, 0 when it has no parent.
     */
    public int getIndex() {
        ViewGroup parent = (ViewGroup) getParent();
        return parent != null ? parent.indexOfChild(this) : 0;
    }

    /** Screen pixels as page (CSS) pixels. */
    public int scalePixel(int pixel) {
        // Divides by ScreenUtils.scale and truncates; with a scale of 2, 301 px gives 150.
        return (int) (pixel / ScreenUtils.scale);
    }

    public LogListener getLogListener() {
        return logListener;
    }

    public boolean isLogEnabled() {
        return logListener != null;
    }

    /**
     * Shows the startup title while the url (resolved against baseUrl) loads.
     */
    public void loadUrl(String startupTitle, String url, String baseUrl) {
        notifyLoadState(startupTitle, false);
        loadUrl(android.webkit.URLUtil.isNetworkUrl(url) || url.contains(":") || baseUrl == null
                ? url : baseUrl + url, headers);
    }

    @Override
    public void loadUrl(String url, StringMap headers) {
        // Null headers use the one-argument load.
        if (headers == null) {
            super.loadUrl(url);
        } else {
            super.loadUrl(url, (Map<String, String>) headers);
        }
    }

    @Override
    public void evaluate(final String script, final ValueCallback<String> callback) {
        // destroyed is checked when the task runs, not when it is posted, so a script whose task
        // runs after destruction is dropped; callback may be null.
        MainThread.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    evaluateJavascript(script, callback);
                }
            }
        });
    }

    @Override
    public void navigateTo(String url) {
        // Does not load anything: it only records the url and signals onPageReady through
        // updateUrl.
        updateUrl(url);
    }

    @Override
    public void updateUrl(String url) {
        // From now on getUrl returns this value, not the WebView's own, until it is updated again.
        currentUrl = url;
        onPageReady(url);
    }

    @Override
    public String getUrl() {
        return currentUrl != null ? currentUrl : super.getUrl();
    }

    @Override
    public void updateTitle(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title != null ? title : super.getTitle();
    }

    @Override
    public void notifyError(String url, int errorCode, CharSequence description) {
        // The error page is shown first, then onPageError is notified.
        showErrorPage(url, errorCode, description);
        onPageError(url);
    }

    /** Clears what an earlier page left: history and a pending error page. */
    @Override
    public void prepare() {
        clearHistory();
        getMessenger().update(false, null, 0, null);
    }

    @Override
    public void loadHtml(String baseUrl, String html, String encoding) {
        // A null encoding falls back to UTF-8; no history url is passed.
        loadDataWithBaseURL(baseUrl, html, "text/html", encoding != null ? encoding : "UTF-8", null);
    }

    @Override
    public void setUserAgent(String userAgent) {
        // A null or empty user agent keeps the current one.
        if (userAgent != null && !userAgent.isEmpty()) {
            getSettings().setUserAgentString(userAgent);
        }
    }

    @Override
    public void setCacheMode(int cacheMode) {
        getSettings().setCacheMode(cacheMode);
    }

    @Override
    public void setLoadPolicy(int policy) {
        // Only policy 1 has an effect, forcing LOAD_NO_CACHE. A later setCacheMode call replaces
        // it, so call order matters.
        if (policy == 1) {
            getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
    }

    @Override
    public void setHistoryPolicy(int policy) {
        // Read in onPageLoaded, which clears history after every load while this is true.
        keepNoHistory = policy == 1;
    }

    @Override
    public void setScaleEnabled(boolean enabled) {
        ViewHelper.setGesture(this, enabled);
    }

    @Override
    public void setEditable(boolean editable) {
        // The boolean is written into the script as the text 'true' or 'false'.
        evaluate("document.body.contentEditable='" + editable + "';", null);
    }

    /**
     * A page that failed to load is replaced by the built-in error page once the load ends.
     */
    @Override
    public void onPageLoaded(String url, boolean local) {
        if (keepNoHistory) {
            clearHistory();
        }
        Messenger messenger = getMessenger();
        // When an error is pending, the script built from the messenger's url, code and title is
        // run in the loaded page before onPageFinished.
        if (messenger.isPending()) {
            evaluate(ApiScript.wrapDocumentWrite(messenger.getUrl(), messenger.getCode(), messenger.getTitle()), null);
        }
        onPageFinished(url, local);
    }

    @Override
    public void postEvent(JsEvent event) {
        // Any parse failure of the event's json still delivers the event, with null data.
        try {
            onFrameEvent(event.name, new JSONObject(event.json));
        } catch (Exception e) {
            onFrameEvent(event.name, null);
        }
    }

    @Override
    public boolean handleEvent(Events.Event event) {
        // onFrameEvent runs only when canHandleAction accepts the event.
        return canHandleAction(event) && onFrameEvent(event.name, null);
    }

    @Override
    public void pauseFrame() {
        // The WebView is paused first and listeners are notified after; resumeFrame follows the
        // same order.
        onPause();
        notifyPause();
    }

    @Override
    public void resumeFrame() {
        onResume();
        notifyResume();
    }
}
