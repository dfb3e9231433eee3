package com.uzmap.pkg.uzcore.webview.base;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

/**
 * Small WebView state switches of a frame.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    /**
     * While a page loads under a startup title the title is the view's description; it is cleared
     * when the load completes.
     */
    public static void notifyLoadState(WebView view, String action, boolean complete) {
        view.setContentDescription(complete ? null : action);
    }

    public static void setVisibleState(WebView view, boolean visible) {
        // INVISIBLE keeps the frame's layout space, unlike GONE.
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /** Pinch zoom on or off. */
    public static void setGesture(WebView view, boolean enabled) {
        view.getSettings().setSupportZoom(enabled);
        view.getSettings().setBuiltInZoomControls(enabled);
        // The on-screen zoom buttons stay hidden even while zoom is on.
        view.getSettings().setDisplayZoomControls(false);
    }

    public static void setInteractive(WebView view, boolean interactive) {
        // All three go together, so a non-interactive frame gets neither clicks nor focus.
        view.setEnabled(interactive);
        view.setClickable(interactive);
        view.setFocusable(interactive);
    }

    public static void setTransparent(WebView view, boolean transparent) {
        view.setBackgroundColor(transparent ? Color.TRANSPARENT : Color.WHITE);
    }
}
