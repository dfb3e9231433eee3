package com.uzmap.pkg.uzcore;

import android.content.Context;

import com.uzmap.pkg.uzcore.events.FramePager;
import com.uzmap.pkg.uzcore.events.FullListener;
import com.uzmap.pkg.uzcore.events.RefreshFrameView;
import com.uzmap.pkg.uzcore.uzmodule.model.FrameConfig;
import com.uzmap.pkg.uzcore.uzmodule.model.PageConfig;

/**
 * A frame group in a window: its frames, one shown at a time, are frames of the window's host
 * that the pager turns by index.
 */
public class FrameGroupLayout extends FramePager {

    private final FullListener host;

    public FrameGroupLayout(Context context, FullListener host) {
        super(context);
        this.host = host;
    }

    /** Replaces the group's frames with the config's and shows the frame it names first. */
    public void loadFrames(PageConfig config) {
        loadPageConfig(config);
    }

    @Override
    public RefreshFrameView createFrame(FrameConfig frameConfig) {
        FrameWebView frame = ViewFactory.createWebView(getContext(), host, 2, frameConfig.frameName, false);
        return ViewFactory.createRefreshView(getContext(), frame, frameConfig.frameName);
    }

    /**
     * Once the turn is over, the frame left behind gets its page's "viewdisappear" and the frame
     * shown its "viewappear".
     */
    @Override
    public void animatePage(int from, int to, long duration) {
        if (from == to) {
            return;
        }
        final RefreshFrameView hidden = getFrame(from);
        final RefreshFrameView shown = getFrame(to);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                hidden.getWebView().onFrameEvent("viewdisappear", null);
                shown.getWebView().onFrameEvent("viewappear", null);
            }
        }, duration);
    }
}
