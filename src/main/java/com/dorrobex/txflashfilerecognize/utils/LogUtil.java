package com.dorrobex.txflashfilerecognize.utils;

import android.util.Log;

/**
 * Debug log of the speech recognition module.
 */
public class LogUtil {

    /**
     * Every message goes out at debug level under this one tag.
     */
    private static final String TAG = "TXFlashFileRecognize";

    public static void logd(String message) {
        Log.d(TAG, message);
    }
}
