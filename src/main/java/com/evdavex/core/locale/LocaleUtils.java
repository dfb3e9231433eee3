package com.evdavex.core.locale;

import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * The device's language setting.
 */
public final class LocaleUtils {

    private LocaleUtils() {
    }

    /**
     * The first locale of the system settings, which an app's own configuration does not change.
     */
    public static Locale getCurrentLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Resources.getSystem().getConfiguration().getLocales().get(0);
        }
        return Resources.getSystem().getConfiguration().locale;
    }
}
