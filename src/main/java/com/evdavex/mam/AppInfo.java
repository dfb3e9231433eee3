package com.evdavex.mam;

import com.evdavex.core.AppStorage;

/**
 * The app as the app-management (update) service knows it: its id and key, its version, and the
 * number of the last incremental update it has installed. The service's address is the app's
 * publish host setting (AppStorage "publish_host"), read at each request.
 */
public class AppInfo {
    private static final String INC_NO_KEY = "mam_inc_no";
    /**
     * Static, so each new AppInfo replaces the key for every instance, older ones included.
     */
    private static String appKey;
    private static AppInfo current;
    private final String appId;
    private final String appVersion;
    private final int versionCode;
    private boolean destroyed;

    /** A versionCode of 0 or less means the app has none. The newest AppInfo is the current one. */
    public AppInfo(String appId, String appKey, String appVersion, int versionCode) {
        this.appId = appId;
        this.appVersion = appVersion;
        this.versionCode = versionCode;
        AppInfo.appKey = appKey;
        // getCurrent gives the latest one built, even after it is destroyed.
        current = this;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static AppInfo getCurrent() {
        return current;
    }

    public String getServiceUrl() {
        // Read at each call, so a changed publish host applies from the next request on.
        return AppStorage.getInstance().getPublishHost();
    }

    public String getAppId() {
        return appId;
    }

    public String getSystemType() {
        return "android";
    }

    public int getIncNo() {
        // 0 until an update is recorded. The value is stored once for the app, so every AppInfo
        // shares it.
        return AppStorage.getInstance().getInt(INC_NO_KEY, 0);
    }

    /** Recorded once an incremental update is installed. */
    public void setIncNo(int incNo) {
        AppStorage.getInstance().putInt(INC_NO_KEY, incNo);
    }

    public boolean hasVersionCode() {
        // With 0 or less, versionCode is left out of the version check.
        return versionCode > 0;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /** Answers arriving after this are dropped. */
    public void destroy() {
        // Only sets a flag, and nothing clears it.
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
