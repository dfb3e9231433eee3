package com.uzmap.pkg.uzkit.request;

/**
 * Told, on the main thread, when a request has finished.
 */
public interface RequestCallback {
    /**
     * Runs once per send, in the order the callbacks were added.
     */
    void onFinish(HttpResult result);
}
