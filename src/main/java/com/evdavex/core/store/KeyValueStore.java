package com.evdavex.core.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A string key/value store over one SharedPreferences file. A named namespace has its own
 * file; the unnamed one is bound to a file by attach().
 */
public class KeyValueStore {

    private SharedPreferences prefs;

    private KeyValueStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * A null namespace gives a store with no file, so every call throws until attach() binds one.
     */
    public static KeyValueStore open(Context context, String namespace) {
        if (namespace == null) {
            return new KeyValueStore(null);
        }
        // Each namespace maps to its own private file, named by this prefix plus the namespace.
        return new KeyValueStore(context.getSharedPreferences("UzLocalStorage_" + namespace, Context.MODE_PRIVATE));
    }

    public void attach(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public String get(String key) {
        return getOr(key, null);
    }

    public String getOr(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void put(String key, String value) {
        // apply() writes to disk in the background, and a get() right after already sees the new
        // value.
        prefs.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }

    public List<String> keys() {
        return new ArrayList<>(prefs.getAll().keySet());
    }

    /** The space the entries take, in KB (two bytes a character), to set against the quota. */
    public double getDouble() {
        long chars = 0;
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            chars += entry.getKey().length() + String.valueOf(entry.getValue()).length();
        }
        // Two bytes per character of key and value: 300 characters give 600 bytes, about 0.59 KB.
        // Non-string values count by their String.valueOf text.
        return chars * 2 / 1024.0;
    }
}
