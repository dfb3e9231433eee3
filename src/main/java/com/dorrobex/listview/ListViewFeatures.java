/*
 * Static switch for a list feature. isEnabled is true only when SdkCompat requires the fallback
 * and the enabled flag is also set.
 */
package com.dorrobex.listview;

import com.evdavex.core.SdkCompat;

public class ListViewFeatures {

    public static boolean enabled;

    public static boolean isEnabled() {
        return SdkCompat.isFallbackRequired() && enabled;
    }

    public static boolean isSupported() {
        return SdkCompat.isFallbackRequired();
    }
}
