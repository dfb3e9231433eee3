package com.uzmap.pkg.uzcore.events;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evdavex.io.StringMap;
import com.uzmap.pkg.uzcore.FrameWebView;
import com.uzmap.pkg.uzcore.RefreshConfig;

import org.json.JSONObject;

/**
 * A frame in its window whose refresh is the spinner's: once the page has set its refresh
 * options, a pull down from the page's top turns the spinner, and the page's kept callback
 * answers each refresh.
 */
public class ProgressRefreshFrame extends ProgressRefreshLayout {

    private FrameWebView frame;
    private boolean loaded;

    public ProgressRefreshFrame(Context context, FrameWebView frame, String title) {
        super(context);
        attachWebView(frame, title);
        setRefreshConfig(new RefreshConfig(false));
    }

    @Override
    public FrameWebView getWebView() {
        return frame;
    }

    @Override
    public String getName() {
        return frame != null ? frame.getFrameName() : null;
    }

    @Override
    public String getFrameId() {
        return getName();
    }

    /** Refresh turned on by the window's config: the pull gesture is taken from the start. */
    @Override
    public void onEnabledChanged(boolean enabled) {
        setSpinnerEnabled(enabled);
    }

    /** The frame has paused (its pauseFrame tells this view): the page hears "pause". */
    @Override
    public void pause() {
        frame.onFrameEvent("pause", null);
    }

    @Override
    public void resume() {
        frame.onFrameEvent("resume", null);
    }

    @Override
    public void reload() {
        frame.reload();
    }

    @Override
    public void onContentChanged(View view, boolean useScale, boolean matchParent) {
        if (matchParent) {
            view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        view.requestLayout();
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void attachWebView(FrameWebView webView, String title) {
        if (frame != null) {
            ((ViewGroup) frame.getView().getParent()).removeView(frame.getView());
        }
        frame = webView;
        addContentView(webView.getView());
        webView.setListener(this);
    }

    @Override
    public void dispatchEvent(String eventName, StringMap params) {
        frame.onFrameEvent(eventName, params != null ? new JSONObject(params) : null);
    }

    /** Loads url the first time; data reaches the page as its "pageparam" event. */
    @Override
    public void sendEvent(String url, String data) {
        if (!loaded && url != null) {
            loaded = true;
            frame.loadFrameUrl(url, null);
        }
        if (data != null) {
            frame.onFrameEvent("pageparam", data);
        }
    }
}
