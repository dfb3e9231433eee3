package com.uzmap.pkg.uzcore.external;

import android.content.Context;

/**
 * How the app's preference files are opened.
 */
public final class StorageConfig {
    /** Preference files are private to the app. */
    public static final int PREFS_MODE = Context.MODE_PRIVATE;

    private StorageConfig() {
    }
}
