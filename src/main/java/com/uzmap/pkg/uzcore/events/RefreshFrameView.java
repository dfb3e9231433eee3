/*
 * Wraps a frame's FrameWebView in a FrameLayout and adds pull-to-refresh state, a thin
 * load-progress bar and one-at-a-time view animations. Subclasses supply the web view and the
 * loading, reload and event behaviour through abstract methods. This class forwards refresh state
 * changes to an optional PullRefreshListener and reports refreshing to a stored module context.
 * runAnimationThen stores an end callback, which onAnimationEnd runs once (posted to the view's
 * queue when possible) and then clears, so a request completes only after its animation ends.
 */
package com.uzmap.pkg.uzcore.events;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.evdavex.io.StringMap;
import com.evdavex.core.ui.LayoutFactory;
import com.uzmap.pkg.base.widget.ProgressIndicator;
import com.uzmap.pkg.openapi.PullRefreshListener;
import com.uzmap.pkg.uzcore.FrameWebView;
import com.uzmap.pkg.uzcore.PageContent;
import com.uzmap.pkg.uzcore.PageState;
import com.uzmap.pkg.uzcore.RefreshConfig;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.external.FrameCallback;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.event.ModuleRequest;
import com.uzmap.pkg.uzcore.uzmodule.model.AnimationRequest;

import org.json.JSONObject;

public abstract class RefreshFrameView extends FrameLayout implements RefreshCallback {

    private RefreshConfig refreshConfig;

    private ProgressIndicator progressBar;

    private PageState pageState;

    private PageContent content;

    /**
     * Remembers whether the bar is shown, so setProgress changes visibility only when crossing
     * between loading and finished.
     */
    private boolean progressVisible;

    /**
     * Guards runAnimationThen so that only one animation runs at a time; the end callback clears
     * it.
     */
    private boolean animationRunning;

    private PullRefreshListener refreshListener;

    /**
     * The pending completion of runAnimationThen, or null when no animation is waiting.
     */
    private FrameCallback endAnimationCallback;

    /**
     * Read by FramePager.getRefreshingFrames. Only setRefreshing changes it; the notify methods
     * here leave it alone.
     */
    private boolean refreshing;

    private boolean pullEnabled;

    private boolean loadMoreAllowed;

    private boolean headerEnabled;

    private boolean footerEnabled;

    private UZModuleContext moduleContext;

    public RefreshFrameView(Context context) {
        super(context);
    }

    /**
     * Turns a finished translation into margins, because the animation's transform is cleared
     * right afterwards. A width or height below 0 (match or wrap) counts as the parent's size. An
     * edge that stays inside the parent gets a zero margin; otherwise the margin is the negative
     * overflow. Example: parent 1080 wide, width 1080, leftMargin 0, dx 200 gives right 1280 and
     * rightMargin -200. A view whose bottom lands exactly at 0 is moved down one pixel. This needs
     * a parent and margin layout params.
     */
    private void adjustMargins(final int dx, final int dy) {
        final View parent = (View) getParent();
        final int w = parent.getRight();
        final int h = parent.getBottom();
        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        int left = lp.leftMargin + dx;
        int top = lp.topMargin + dy;
        int destWidth = lp.width < 0 ? w : lp.width;
        int destHeight = lp.height < 0 ? h : lp.height;
        int right = left + destWidth;
        if (right <= w && destWidth != w) {
            lp.rightMargin = 0;
        } else {
            lp.rightMargin = w - right;
        }
        int bottom = top + destHeight;
        if (bottom <= h && destHeight != h) {
            if (bottom == 0) {
                top += 1;
            }
            lp.bottomMargin = 0;
        } else {
            lp.bottomMargin = h - bottom;
        }
        lp.topMargin = top;
        lp.leftMargin = left;
        setLayoutParams(lp);
    }

    /**
     * Clears the callback after calling it, so it runs at most once per animation.
     */
    private final void runEndAnimationCallback() {
        if (endAnimationCallback != null) {
            endAnimationCallback.onComplete();
            setEndAnimationCallback(null);
        }
    }

    @Override
    protected final void onAnimationEnd() {
        super.onAnimationEnd();
        // View.post returns false when it cannot queue the runnable, and then the callback runs
        // right away instead.
        if (!post(onAnimationEndRunnable)) {
            runEndAnimationCallback();
        }
    }

    public abstract FrameWebView getWebView();

    public abstract String getName();

    protected void setModuleContext(UZModuleContext moduleContext) {
        this.moduleContext = moduleContext;
    }

    /**
     * Sends an empty success to the stored module context, if there is one. notifyRefreshing calls
     * this before telling the listener.
     */
    protected void notifyModuleSuccess() {
        if (moduleContext != null) {
            moduleContext.success("", true, false);
        }
    }

    protected void notifyStateChange(int state) {
        if (refreshListener != null) {
            refreshListener.onStateChange(state);
        }
    }

    protected void notifyRelease() {
        if (refreshListener != null) {
            refreshListener.onRelease();
        }
    }

    protected void notifyRefreshing() {
        notifyModuleSuccess();
        if (refreshListener != null) {
            refreshListener.onRefreshing();
        }
    }

    protected void notifyForceRefresh() {
        if (refreshListener != null) {
            refreshListener.onForceRefresh();
        }
    }

    public final PageContent getContent() {
        return content;
    }

    public final void setContent(PageContent content) {
        this.content = content;
    }

    public final void setPageState(PageState pageState) {
        this.pageState = pageState;
    }

    /**
     * True only while a page state is set and it is not closed.
     */
    public final boolean hasActivePage() {
        return pageState != null && !pageState.isClosed();
    }

    public abstract String getFrameId();

    public abstract void onEnabledChanged(boolean v);

    public final RefreshConfig getRefreshConfig() {
        return refreshConfig;
    }

    protected final boolean isLoadMoreAllowed() {
        return loadMoreAllowed;
    }

    public void setPullEnabled(boolean pullEnabled) {
        this.pullEnabled = pullEnabled;
    }

    public abstract void pause();

    public void setHeaderEnabled(boolean headerEnabled) {
        this.headerEnabled = headerEnabled;
    }

    public void setFooterEnabled(boolean footerEnabled) {
        this.footerEnabled = footerEnabled;
    }

    public void setLoadMoreAllowed(boolean lml) {
        this.loadMoreAllowed = lml;
    }

    public final boolean isPullEnabled() {
        return pullEnabled;
    }

    public final boolean isAnimationRunning() {
        return animationRunning;
    }

    public final void setAnimationRunning(boolean animationRunning) {
        this.animationRunning = animationRunning;
    }

    /**
     * Does nothing until setRefreshConfig has created the bar. Values of 100 or more fill and hide
     * it; lower values show it and multiply by 100, so 45 becomes 4500.
     */
    public final void setProgress(final int progress) {
        if (progressBar == null) {
            return;
        }
        // the indicator works on a 0..10000 scale
        if (progress >= 100) {
            progressBar.setProgress(10000);
            progressBar.setVisibility(View.GONE);
            progressVisible = false;
        } else {
            if (!progressVisible) {
                progressBar.setVisibility(View.VISIBLE);
                progressVisible = true;
            }
            progressBar.setProgress(progress * 10000 / 100);
        }
    }

    public final void completeProgress() {
        setProgress(100);
    }

    public abstract void resume();

    public abstract void reload();

    /**
     * Requests focus only when the web view exists and does not already have it.
     */
    public final void requestContentFocus() {
        FrameWebView wv = getWebView();
        if (wv != null && !wv.isFocused()) {
            wv.requestFocus();
        }
    }

    public final void onPrepared() {
    }

    public final void setEndAnimationCallback(FrameCallback callback) {
        this.endAnimationCallback = callback;
    }

    public abstract void onContentChanged(View v, boolean useScale, boolean matchParent);

    public void setRefreshListener(PullRefreshListener pullRefreshListener) {
        this.refreshListener = pullRefreshListener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public abstract boolean isLoaded();

    public abstract void attachWebView(FrameWebView webView, String value);

    public abstract void dispatchEvent(String eventName, StringMap params);

    public abstract void sendEvent(String eventName, String jsCode);

    /**
     * A module call of the frame's page meant for this view: its refresh settings, or with force
     * its request to refresh now.
     */
    public void dispatchModuleEvent(ModuleRequest request, boolean force) {
        if (force) {
            forceRefresh();
        } else {
            setRefreshOptions(request, false);
        }
    }

    public final PageState getPageState() {
        return pageState;
    }

    /**
     * A null config is ignored. With refresh disabled, a progress bar is created once: full width,
     * the config's colour, and its dip height converted to pixels. It is added last so it draws
     * over the content, and it starts hidden at 100. With refresh enabled, the subclass gets
     * onEnabledChanged(true) and no bar is made.
     */
    public final void setRefreshConfig(RefreshConfig config) {
        if (config == null) {
            return;
        }
        this.refreshConfig = config;
        if (!config.isEnabled()) {
            if (progressBar == null) {
                RefreshFrameView.this.progressBar = new ProgressIndicator(getContext(), config.progressColor);
                FrameLayout.LayoutParams layoutParams = LayoutFactory.frameParams(ViewGroup.LayoutParams.MATCH_PARENT, UZCoreUtil.dipToPix(config.progressHeight));
                progressBar.setLayoutParams(layoutParams);
                addView(progressBar);
                setProgress(100);
            }
        } else {
            onEnabledChanged(true);
        }
    }

    /**
     * Ignored while another animation runs. In the end callback, margins are adjusted before
     * clearAnimation, so a fill-after translation keeps the view where the animation left it.
     * After that, the request is answered with an empty JSON object.
     */
    public final void runAnimationThen(final AnimationRequest request) {
        if (isAnimationRunning()) {
            return;
        }
        setAnimationRunning(true);
        final Animation anim = request.createAnimation();
        setEndAnimationCallback(new FrameCallback() {
            @Override
            public void onComplete() {
                setAnimationRunning(false);
                if (request.hasTranslation() && request.isFillAfter()) {
                    adjustMargins(request.translateX, request.translateY);
                }
                clearAnimation();
                request.success(new JSONObject(), true);
            }
        });
        startAnimation(anim);
    }

    /**
     * Posted from onAnimationEnd, so the callback runs after the framework's animation-end
     * handling has returned.
     */
    private Runnable onAnimationEndRunnable = new Runnable() {

        @Override
        public void run() {
            runEndAnimationCallback();
        }
    };

}
