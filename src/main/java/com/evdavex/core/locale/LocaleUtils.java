package com.evdavex.core.locale;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * The locale the system is set to, whatever the app's own configuration holds.
 */
public final class LocaleUtils {

    private LocaleUtils() {
    }

    public static Locale getCurrentLocale() {
        // The system configuration is untouched by locale overrides the app puts on its own
        // resources.
        Configuration configuration = Resources.getSystem().getConfiguration();
        if (Build.VERSION.SDK_INT >= 24) {
            // From API 24 this is the first of the user's locales. An empty list falls back to the
            // JVM default.
            return configuration.getLocales().isEmpty() ? Locale.getDefault() : configuration.getLocales().get(0);
        }
        return configuration.locale != null ? configuration.locale : Locale.getDefault();
    }
}
