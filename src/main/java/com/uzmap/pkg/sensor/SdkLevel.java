package com.uzmap.pkg.sensor;

import android.os.Build;

/**
 * The Android API level the app runs on.
 */
public final class SdkLevel {

    public static int sdkInt = Build.VERSION.SDK_INT;

    private SdkLevel() {
    }
}
