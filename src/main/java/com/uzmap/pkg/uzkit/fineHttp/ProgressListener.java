package com.uzmap.pkg.uzkit.fineHttp;

import org.json.JSONObject;

/**
 * A request listener that is also told how far an upload or download has gone: progress in
 * percent, and {progress, totalSize} as JSON.
 */
public interface ProgressListener extends RequestListener {
    /**
     * Progress is in percent; json adds the total size.
     */
    void onProgress(int progress, JSONObject json);
}
