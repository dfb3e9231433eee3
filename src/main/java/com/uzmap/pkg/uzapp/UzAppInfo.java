package com.uzmap.pkg.uzapp;

/**
 * Facts of the app package beyond config.xml's basics.
 */
public final class UzAppInfo {

    private UzAppInfo() {
    }

    /**
     * The app's own storage folder, set by config.xml's "sourcePath" preference; null keeps the
     * runtime's default folder.
     */
    public static String getSourcePath() {
        // Null when config.xml sets no "sourcePath".
        return AppConfig.getPreference("sourcePath");
    }
}
