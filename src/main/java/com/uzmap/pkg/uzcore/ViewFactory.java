package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.view.View;

import com.uzmap.pkg.page.PageContainer;
import com.uzmap.pkg.sensor.JsBridge;
import com.uzmap.pkg.uzcore.events.FullListener;
import com.uzmap.pkg.uzcore.events.PullRefreshFrame;
import com.uzmap.pkg.uzcore.events.RefreshFrameView;
import com.uzmap.pkg.uzcore.webview.WebFrame;

/**
 * Makes the frames of a window and the views they sit in.
 */
public final class ViewFactory {

    private ViewFactory() {
    }

    /**
     * A web frame of the given type (0 main, 1 popup, 3 drawer, others child frames), named and
     * attached to its window host, with its clients and module bridge in place.
     */
    public static FrameWebView createWebView(Context context, FullListener host, int type, String name, boolean bounce) {
        WebFrame frame = new WebFrame(type, context, host);
        frame.setFrameName(name);
        frame.setDebug(host.getWidgetModel().getInfo().debug);
        // bounce sets overscroll here; createFrame always passes false.
        frame.setOverScrollMode(bounce ? View.OVER_SCROLL_ALWAYS : View.OVER_SCROLL_NEVER);
        frame.onAttach();
        // Exposed to page scripts under the global name JsBridge.
        frame.addJavascriptInterface(JsBridge.getInstance(context), "JsBridge");
        return frame;
    }

    /**
     * The frame for the page at url: a page script (a ".js" url) runs in the script engine's
     * frame, any other page in a web frame.
     */
    public static FrameWebView createFrame(Context context, FullListener host, int type, String name, String url) {
        // A null url gets a web frame; only a url ending in ".js" (case-sensitive) gets the script
        // engine's frame, which gets no JsBridge and no overscroll setting.
        if (url == null || !url.endsWith(".js")) {
            return createWebView(context, host, type, name, false);
        }
        PageContainer frame = new PageContainer(type, context, host);
        frame.setFrameName(name);
        frame.setDebug(host.getWidgetModel().getInfo().debug);
        frame.onAttach();
        return frame;
    }

    public static RefreshFrameView createRefreshView(Context context, FrameWebView frame, String title) {
        return new PullRefreshFrame(context, frame, title);
    }
}
