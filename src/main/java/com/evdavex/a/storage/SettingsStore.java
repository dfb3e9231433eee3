package com.evdavex.a.storage;

import com.evdavex.image.icons.ValueStore;

/**
 * Simple in-memory key-value storage; it has no synchronization, so it is not safe
 * to store and read across multiple threads.
 */
public class SettingsStore {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no lazy
     * check.
     */
    private static SettingsStore sInstance = new SettingsStore();
    private final ValueStore mValueStore;

    private SettingsStore() {
        mValueStore = new ValueStore();
    }

    public static SettingsStore getInstance() {
        return sInstance;
    }

    // private, check if the data is valid
    private boolean isFinite(double value) {
        return !Double.isInfinite(value) && !Double.isNaN(value);
    }


    /**
     * Save the given key value pair. A null value removes the key, and a number that is
     * infinite or NaN is ignored.
     *
     * @param key   the key of the data.
     * @param value the value of the data.
     * @return the self pointer.
     */
    public SettingsStore put(String key, Object value) {
        if (null == value) {
            mValueStore.remove(key);
            return this;
        }
        // Any Number is checked through its double value, so an int or long is tested the same way
        // as a float.
        if (value instanceof Number) {
            if (!isFinite(((Number) value).doubleValue())) {
                return this;
            }
        }
        mValueStore.put(key, value);
        return this;
    }

    /**
     * Get the object of given key, if it's not figured, will return a default object which is an empty string("").
     *
     * @param key the object key of the data
     * @return the data for the key.
     */
    public Object get(String key) {
        // A null key is answered with the empty string without touching the store; a missing key
        // or a stored null gives the same result.
        if (null == key) {
            return "";
        }
        Object val = mValueStore.get(key);
        return null == val ? "" : val;
    }


    /**
     * Save the key value pair only if the key is not null.
     *
     * @param key       the object key of the data.
     * @param value     the value of the data.
     * @return the self pointer.
     */
    public SettingsStore putNonNull(String key, Object value) {
        // The null check covers the key only; a null value still goes on to put and removes the
        // key.
        return (null == key) ? this : put(key, value);
    }

    public final void flush() {
        mValueStore.commit();
    }

}
