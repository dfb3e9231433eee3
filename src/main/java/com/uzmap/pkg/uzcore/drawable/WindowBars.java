package com.uzmap.pkg.uzcore.drawable;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.uzmap.pkg.uzcore.FrameWebView;
import com.uzmap.pkg.uzcore.events.RefreshFrameView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

/**
 * The navigation bar a window's JSON asks for ("navigationBar", with the window's "title"): put
 * at the top of the window's view, above its page. A click on the bar reaches the window's page
 * as its "navbarclick" event, {"type": "left" | "right" | "back" | "title", "index": n}.
 */
public final class WindowBars {

    private WindowBars() {
    }

    /** Returns the bar, or null when the JSON has no "navigationBar". */
    public static NavigationBarView attach(RefreshFrameView view, final FrameWebView frame, UZModuleContext windowArgs) {
        ToolbarConfig config = new ToolbarConfig(windowArgs.toJsonString(), frame);
        config.setBaseUrl(frame.getBaseUrl());
        TabIcon navigation = config.getNavigationBar();
        if (navigation == null) {
            return null;
        }
        NavigationBarView bar = new NavigationBarView(view.getContext());
        bar.bindConfig(navigation);
        bar.setListener(new BaseBarView.Listener() {
            @Override
            public void onBarClick(String side, int index) {
                JSONObject args = new JSONObject();
                try {
                    args.put("type", side);
                    args.put("index", index);
                } catch (Exception ignored) {
                }
                frame.onFrameEvent("navbarclick", args);
            }
        });
        int height = bar.getTotalHeight();
        view.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        View page = frame.getView();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) page.getLayoutParams();
        params.topMargin = height;
        page.setLayoutParams(params);
        return bar;
    }
}
