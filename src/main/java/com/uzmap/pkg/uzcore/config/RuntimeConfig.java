package com.uzmap.pkg.uzcore.config;

import com.uzmap.pkg.uzapp.AppConfig;

/**
 * Runtime switches the app sets in its config.xml as preferences.
 */
public class RuntimeConfig {

    /** Whether the privacy consent page is shown at start-up until the user accepts it. */
    public boolean privacyEnabled;

    /** The switches of the loaded config.xml. */
    public static RuntimeConfig fromAppConfig() {
        RuntimeConfig config = new RuntimeConfig();
        // Only the exact lowercase string "true" turns it on; null or any other value leaves it
        // false.
        config.privacyEnabled = "true".equals(AppConfig.getPreference("privacyEnabled"));
        return config;
    }
}
