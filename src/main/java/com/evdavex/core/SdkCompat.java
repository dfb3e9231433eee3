/*
 * Holds two unsynchronized static switches; isFallbackRequired is true when the force switch is
 * set or the API level is below 23, whatever fallbackEnabled holds.
 */
package com.evdavex.core;

import android.os.Build;

public class SdkCompat {

    private static boolean fallbackEnabled = false;
    private static boolean forceFallback = false;

    public static final void setFallbackEnabled(boolean enabled) {
        fallbackEnabled = enabled;
    }

    public static final boolean isFallbackEnabled() {
        return fallbackEnabled;
    }

    public static final void setForceFallback(boolean force) {
        forceFallback = force;
    }

    // Always required below Android 6.0
    public static final boolean isFallbackRequired() {
        return forceFallback || Build.VERSION.SDK_INT < 23;
    }
}
