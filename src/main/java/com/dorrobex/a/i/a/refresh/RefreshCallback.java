/*
 * Lifecycle hooks that RefreshLayout forwards to, used to report refresh state and pull distance
 * to scripts.
 */
package com.dorrobex.a.i.a.refresh;

/**
 * Refresh回调接口
 */
interface RefreshCallback {
    void reset();
    void drag(int dy);
    void startRefreshing();
    void pull(int distance);
    void finish();
}
