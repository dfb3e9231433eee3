/*
 * Shows a window's frames in a pager built on FramePager: setConfig then setup, or loadFrames in
 * one call, hands the page config to the pager, and createFrame supplies each frame as a web view
 * wrapped in a refresh view. A page change notifies the optional PageSelectListener, and after the
 * animation's duration sends "viewdisappear" to the page left and "viewappear" to the page
 * reached. Swiping can be switched off while switchFrame still turns pages.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.view.MotionEvent;

import com.uzmap.pkg.ui.widget.pager.PageSelectListener;
import com.uzmap.pkg.uzcore.events.FramePager;
import com.uzmap.pkg.uzcore.events.FullListener;
import com.uzmap.pkg.uzcore.events.RefreshFrameView;
import com.uzmap.pkg.uzcore.uzmodule.model.FrameConfig;
import com.uzmap.pkg.uzcore.uzmodule.model.PageConfig;

/**
 * A frame group: child frames of a window side by side in a pager, one shown at a time. A frame
 * loads its page when it is first shown; pages turned away from get "viewdisappear" and the page
 * turned to "viewappear".
 */
public class FrameGroupLayout extends FramePager {

    private final FullListener host;
    private PageConfig config;
    /**
     * When false, both touch hooks return false, so the pager neither intercepts nor handles
     * drags.
     */
    private boolean scrollEnabled = true;
    private PageSelectListener pageSelectListener;

    public FrameGroupLayout(Context context, FullListener host) {
        super(context);
        this.host = host;
        // The listener field is read at each selection, so a listener set later still gets the
        // page changes that follow; null is skipped.
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pageSelectListener != null) {
                    pageSelectListener.onPageSelected(position);
                }
            }
        });
    }

    public void setGroupName(String name) {
        setPageKey(name);
    }

    public void setConfig(PageConfig config) {
        this.config = config;
    }

    /** Builds the frames of the config set last. */
    public void setup() {
        // Calling setup before any config is set does nothing.
        if (config != null) {
            loadPageConfig(config);
        }
    }

    public void loadFrames(PageConfig config) {
        this.config = config;
        loadPageConfig(config);
    }

    public void switchFrame(int index, String name, boolean animated, boolean reload) {
        switchToFrame(index, name, animated, reload);
    }

    public void setPageSelectListener(PageSelectListener listener) {
        this.pageSelectListener = listener;
    }

    /** With scrolling off the pages turn only when the page asks. */
    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    protected boolean isGroup() {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return scrollEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollEnabled && super.onTouchEvent(event);
    }

    @Override
    public RefreshFrameView createFrame(FrameConfig frameConfig) {
        FrameWebView frame = ViewFactory.createWebView(getContext(), host, 2, frameConfig.frameName,
                frameConfig.resolveBounce(false));
        // The pager holds the refresh view; animatePage reaches the frame again through
        // getFrame(i).getWebView().
        return ViewFactory.createRefreshView(getContext(), frame, frameConfig.resolveName(frameConfig.frameName));
    }

    @Override
    public void animatePage(final int from, final int to, long duration) {
        // The events are posted to run after duration, so they arrive once the page animation is
        // over; a duration of 0 still posts them rather than sending them at once.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The bounds checks skip indexes outside the frames, such as from = -1 on a first
                // show; when from equals to, only "viewappear" fires, so a page selected again is
                // not told it disappeared.
                if (from != to && from >= 0 && from < getFrameCount()) {
                    getFrame(from).getWebView().onFrameEvent("viewdisappear", null);
                }
                if (to >= 0 && to < getFrameCount()) {
                    getFrame(to).getWebView().onFrameEvent("viewappear", null);
                }
            }
        }, duration);
    }
}
