package com.zalvania.sdk.callback;

import com.zalvania.sdk.BRTThrowable;

/** Progress of a firmware update. */
public interface ZalvaNiaFirmWareUpdateListener {
    void onError(BRTThrowable error);

    void onFinish();

    /**
     * done counts toward total; onFinish or onError ends the update.
     */
    void onProgress(int done, int total);
}
