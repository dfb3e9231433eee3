package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evdavex.io.StringMap;
import com.uzmap.pkg.uzcore.events.RefreshFrameView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.event.ModuleRequest;

import org.json.JSONObject;

/**
 * The view a frame sits in inside its window: the frame under its load progress bar. A page
 * that sets refresh options gets its refresh callback each time a refresh is forced.
 */
public class FrameContainer extends RefreshFrameView {

    private FrameWebView frame;
    private final String title;
    private boolean loaded;

    public FrameContainer(Context context, FrameWebView frame, String title) {
        super(context);
        this.title = title;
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

    /** Turning refresh on hides the progress bar; the refresh itself is forced by the page. */
    @Override
    public void onEnabledChanged(boolean enabled) {
        setPullEnabled(enabled);
    }

    @Override
    public void pause() {
        frame.getView().setVisibility(View.INVISIBLE);
    }

    @Override
    public void resume() {
        frame.getView().setVisibility(View.VISIBLE);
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
    public void attachWebView(FrameWebView webView, String value) {
        if (frame != null) {
            removeView(frame.getView());
        }
        frame = webView;
        addView(webView.getView(), 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setListener(this);
    }

    @Override
    public void dispatchEvent(String eventName, StringMap params) {
        frame.onFrameEvent(eventName, params != null ? new JSONObject(params) : null);
    }

    /**
     * Loads url in the frame the first time, with data handed to the page as its "pageparam"
     * event once it is there.
     */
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

    /** A refresh request from the page's module call is answered like a forced refresh. */
    @Override
    public void dispatchModuleEvent(ModuleRequest request, boolean force) {
        setRefreshOptions(request, force);
    }

    @Override
    public void forceRefresh() {
        setRefreshing(true);
        notifyForceRefresh();
        notifyRefreshing();
    }

    @Override
    public void setRefreshOptions(UZModuleContext context, boolean forced) {
        setModuleContext(context);
        setPullEnabled(context.optBoolean("visible", true));
        if (forced) {
            forceRefresh();
        }
    }

    @Override
    public void release() {
        setRefreshing(false);
        setModuleContext(null);
    }

    @Override
    public String toString() {
        return "frameview[" + getName() + "," + title + "]";
    }
}
