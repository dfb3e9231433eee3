package com.uzmap.pkg.openapi.mam;

/**
 * Receives the answer of a version check, on the main thread.
 */
public interface UpdateCallback {
    /**
     * Check result.success() before reading msg or data.
     */
    void onResult(Results result);
}
