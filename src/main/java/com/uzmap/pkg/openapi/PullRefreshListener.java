package com.uzmap.pkg.openapi;

/**
 * Told how a frame's pull-to-refresh goes: state 0 pulling, 1 ready to release.
 */
public interface PullRefreshListener {

    /**
     * state is 0 while pulling, 1 once pulled far enough to release.
     */
    void onStateChange(int state);

    void onRelease();

    void onRefreshing();

    void onForceRefresh();
}
