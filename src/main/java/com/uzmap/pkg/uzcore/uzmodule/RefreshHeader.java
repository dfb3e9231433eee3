package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;
import android.view.View;

/**
 * The header a pull-to-refresh frame shows above its page: its view and sizes, and the pull's
 * course (scroll offset, state 0 pulling / 1 ready to release, refresh, release).
 */
public interface RefreshHeader {

    /**
     * Builds the view that sits above the page.
     */
    View onCreateView(Context context);

    /** How far (px) the header must be pulled before releasing refreshes. */
    int getRefreshingThreshold(Context context);

    int getViewHeight(Context context);

    void onSetVisibility(int visibility);

    /** The page's refresh options (texts, colours) for the header to show. */
    void onSetRefreshInfo(UZModuleContext context);

    void onRefresh();

    void onRelease();

    void onForceRefresh();

    /**
     * The pull's offset so far, measured against getRefreshingThreshold.
     */
    void onScrollY(int scrollY);

    void onStateChange(int state);
}
