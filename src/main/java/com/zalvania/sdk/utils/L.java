/*
 * Wraps android.util.Log at debug, info and warning level under one fixed tag, so all SDK output
 * filters together.
 */
package com.zalvania.sdk.utils;

import android.util.Log;

/** The SDK's log, under one tag. */
public class L {

    private static final String TAG = "ZalvaNia";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
