package com.uzmap.pkg.uzkit.fineHttp;

/**
 * Receives the outcome of a request made through APICloudHttpClient.execute, on the main thread.
 */
public interface RequestListener {
    /**
     * Runs on the main thread, so it may touch views directly.
     */
    void onResult(Response response);
}
