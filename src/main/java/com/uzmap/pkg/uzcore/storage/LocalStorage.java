/*
 * Facade over KeyValueStore namespaces. A null namespace means the default store, which is opened
 * once, cached, and attached to the "UzLocalStorage" shared preferences. Any other namespace is
 * opened afresh on each call and is not cached. Each public method resolves the store and forwards
 * one operation to it.
 */
package com.uzmap.pkg.uzcore.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdavex.core.store.KeyValueStore;
import com.uzmap.pkg.uzcore.AppRuntime;

import java.util.List;

public class LocalStorage {

    private static LocalStorage instance;

    public static LocalStorage getInstance() {
        if (instance == null) {
            instance = new LocalStorage();
        }
        return instance;
    }

    private KeyValueStore storage;

    private LocalStorage() {
    }


    /**
     * Only the default store is cached and attached; named stores are opened on every call.
     */
    private KeyValueStore getStorage(String nameSpace) {
        if (nameSpace == null && storage != null) {
            return storage;
        }
        Context context = AppRuntime.getInstance().getContext();
        KeyValueStore tmp = KeyValueStore.open(context, nameSpace);
        if (nameSpace == null) {
            storage = tmp;
            SharedPreferences sp = context.getSharedPreferences("UzLocalStorage", 0);
            storage.attach(sp);
        }
        return tmp;
    }

    public final String getValue(String nameSpace, String key) {
        final KeyValueStore s = getStorage(nameSpace);
        return s.get(key);
    }

    public void clear(String nameSpace) {
        getStorage(nameSpace).clear();
    }

    public void remove(String nameSpace, String key) {
        getStorage(nameSpace).remove(key);
    }

    public void setValue(String nameSpace, String key, String value) {
        getStorage(nameSpace).put(key, value);
    }

    public final List<String> getKeys(String s) {
        final KeyValueStore localStorage = getStorage(s);
        final List<String> keys = localStorage.keys();
        return keys;
    }

    /**
     * Always returns 10240, whatever the namespace or its contents.
     */
    public final long getQuota() {
        return 1024L * 10L;
    }

    public final String getStringValue(String nameSpace, String key, String defaultValue) {
        return getStorage(nameSpace).getOr(key, defaultValue);
    }

    /**
     * Forwards to the store's getDouble, which takes no key.
     */
    public final double getDoubleValue(String nameSpace) {
        return getStorage(nameSpace).getDouble();
    }

}
