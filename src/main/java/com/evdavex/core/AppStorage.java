/*
 * Wraps one SharedPreferences file behind a process-wide singleton with typed get and put helpers,
 * opening the file from the runtime context on first use. Reads go through getPrefs and writes go
 * through getEditor. Both fill the shared prefs and editor fields, so one editor object is reused
 * for every write. While AppRuntime has no instance, writes are dropped and reads return the
 * caller's default. Key helpers build names such as "index_src_" plus a suffix, so one value can
 * be stored per suffix.
 */
package com.evdavex.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdavex.io.StringUtils;
import com.uzmap.pkg.uzcore.AppRuntime;
import com.uzmap.pkg.uzcore.external.StorageConfig;

public class AppStorage {

    /**
     * Created on the first getInstance call; the null check is not synchronized.
     */
    private static AppStorage instance;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private AppStorage() {
    }

    public static AppStorage getInstance() {
        if (instance == null) {
            instance = new AppStorage();
        }

        return instance;
    }

    /**
     * Uses apply, so the disk write happens in the background; when no editor can be opened the
     * call does nothing.
     */
    private void commit() {
        SharedPreferences.Editor editor = getEditor();
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Sets prefs and editor together, so once either field is non-null the other is too.
     */
    private final void openEditor() {
        Context context = AppRuntime.getInstance().getContext();
        prefs = context.getSharedPreferences("UzAppStorage", StorageConfig.PREFS_MODE);
        editor = prefs.edit();
    }

    public final void setPrivacyVersion(String version) {
        putString("privacy_version", version);
    }

    /**
     * Returns null without caching anything while AppRuntime has no instance, so a later call
     * retries the open.
     */
    private SharedPreferences.Editor getEditor() {
        if (editor != null) {
            return editor;
        }

        if (AppRuntime.getInstance() == null) {
            return null;
        }

        openEditor();
        return editor;
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = getEditor();
        if (editor != null) {
            editor.putInt(key, value);
            commit();
        }
    }

    private SharedPreferences getPrefs() {
        if (prefs != null) {
            return prefs;
        }

        if (AppRuntime.getInstance() == null) {
            return null;
        }

        openEditor();
        return prefs;
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = getEditor();
        if (editor != null) {
            editor.putString(key, value);
            commit();
        }
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getEditor();
        if (editor != null) {
            editor.putBoolean(key, value);
            commit();
        }
    }

    public final void setPrivacyAgreed(boolean agreed) {
        putBoolean("privacy_agreed", agreed);
    }

    /**
     * A null suffix is treated as empty, so null and "" address the same key.
     */
    public final void setIndexSrc(String suffix, String value) {
        if (suffix == null) {
            suffix = "";
        }
        String key = "index_src_" + suffix;
        putString(key, value);
    }

    /**
     * A null launcher skips the write entirely, so the enabled flag is left unchanged as well;
     * otherwise both keys are staged on the same editor and applied together.
     */
    public void setLauncher(boolean enable, String launcher) {
        if (launcher == null) {
            return;
        }

        SharedPreferences.Editor editor = getEditor();
        if (editor != null) {
            editor.putString("launcher", launcher);
            editor.putBoolean("launcher_enabled", enable);
            commit();
        }
    }

    public int getInt(String key, int defaultValue) {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            return prefs.getInt(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * An empty stored value reads back as null, just like an absent key, so callers need only a
     * null check.
     */
    public final String getIndexSrc(String suffix) {
        if (suffix == null) {
            suffix = "";
        }
        String key = "index_src_" + suffix;
        String value = getString(key, null);
        if (!StringUtils.isEmpty(value)) {
            return value;
        }
        return null;
    }

    public String getString(String key, String defaultValue) {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            return prefs.getString(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Uses the same suffix handling and empty-to-null rule as getIndexSrc, with the "app_locale_"
     * prefix.
     */
    public final String getAppLocale(String suffix) {
        if (suffix == null) {
            suffix = "";
        }
        String key = "app_locale_" + suffix;
        String value = getString(key, null);
        if (!StringUtils.isEmpty(value)) {
            return value;
        }
        return null;
    }

    public boolean isLauncherEnabled() {
        return getBoolean("launcher_enabled", false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            return prefs.getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Defaults to true, unlike the other flags here; no setter in this class writes this key, so
     * it stays true unless putBoolean is called with it.
     */
    public final boolean isPrivacyUpdateEnabled() {
        return getBoolean("privacyUpdateEnabled", true);
    }

    public final boolean isPrivacyAgreed() {
        return getBoolean("privacy_agreed", false);
    }

    public String getLauncher() {
        return getString("launcher", null);
    }

    public final void setAppLocale(String suffix, String value) {
        if (suffix == null) {
            suffix = "";
        }
        String key = "app_locale_" + suffix;
        putString(key, value);
    }

    public final String getPublishHost() {
        return getString("publish_host", null);
    }

    /**
     * Defaults to an empty string rather than null, unlike the other string getters.
     */
    public final String getPrivacyVersion() {
        return getString("privacy_version", "");
    }

}
