/*
 * Implements the RefreshHeader callbacks with a single label whose text follows the pull.
 * onStateChange shows textUp for state 1 and textDown otherwise, onRefresh and onForceRefresh show
 * textLoading, and onRelease goes back to textDown. onCreateView has to run before the other
 * callbacks, because view and label are created only there. fromUrl instead builds a header class
 * by name through reflection, which needs a no-argument constructor.
 */
package com.uzmap.pkg.uzcore.drawable;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdavex.UiStrings;
import com.evdavex.io.StringUtils;
import com.uzmap.pkg.uzcore.uzmodule.RefreshHeader;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/**
 * The built-in pull-to-refresh header: one line of text at the header's bottom edge that reads
 * "pull", "release" or "refreshing" as the pull goes on. The page's options may set the three
 * texts (textDown, textUp, textLoading), textColor and bgColor.
 */
public class DefaultRefreshHeader implements RefreshHeader {

    /**
     * Null until onCreateView creates them.
     */
    private FrameLayout view;
    private TextView label;
    /**
     * Defaults for the three texts; onSetRefreshInfo passes each current value as the fallback, so
     * an absent option keeps it.
     */
    private String textDown = UiStrings.pullToRefresh;
    private String textUp = UiStrings.releaseToRefresh;
    private String textLoading = UiStrings.refreshing;

    /**
     * A header a plug-in provides under its class name; null when no such header is bound in the
     * app.
     */
    public static RefreshHeader fromUrl(String url) {
        try {
            // Any failure returns null, whether the class is missing, has no no-argument
            // constructor or its constructor throws. A class that does not implement RefreshHeader
            // also returns null.
            Object header = Class.forName(url).getDeclaredConstructor().newInstance();
            return header instanceof RefreshHeader ? (RefreshHeader) header : null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public View onCreateView(Context context) {
        view = new FrameLayout(context);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.GRAY);
        label.setText(textDown);
        // The label is exactly one threshold tall and is pinned to the bottom edge of the frame,
        // e.g. 60 dp is 180 px at density 3.
        int height = getRefreshingThreshold(context);
        view.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        return view;
    }

    @Override
    public int getRefreshingThreshold(Context context) {
        // 60 dp rounded to px; the label's height comes from the same value.
        return Math.round(60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getViewHeight(Context context) {
        return 0;
    }

    @Override
    public void onSetVisibility(int visibility) {
        view.setVisibility(visibility);
    }

    @Override
    public void onSetRefreshInfo(UZModuleContext options) {
        if (options == null) {
            return;
        }
        textDown = options.optString("textDown", textDown);
        textUp = options.optString("textUp", textUp);
        textLoading = options.optString("textLoading", textLoading);
        // A colour is applied only when its option is non-empty, so a missing key keeps the
        // current colour.
        if (!StringUtils.isEmpty(options.optString("textColor"))) {
            label.setTextColor(StringUtils.parseColor(options.optString("textColor")));
        }
        if (!StringUtils.isEmpty(options.optString("bgColor"))) {
            view.setBackgroundColor(StringUtils.parseColor(options.optString("bgColor")));
        }
        // Resets the label to the possibly new pull text so the change shows immediately.
        label.setText(textDown);
    }

    @Override
    public void onRefresh() {
        label.setText(textLoading);
    }

    @Override
    public void onRelease() {
        label.setText(textDown);
    }

    @Override
    public void onForceRefresh() {
        label.setText(textLoading);
    }

    @Override
    public void onScrollY(int scrollY) {
    }

    @Override
    public void onStateChange(int state) {
        // Only state 1 shows the release text; every other state falls back to the pull text.
        label.setText(state == 1 ? textUp : textDown);
    }
}
