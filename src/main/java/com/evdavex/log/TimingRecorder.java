package com.evdavex.log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The load timing of one web frame in debug mode: when a URL was asked for, started and finished,
 * plus the values the page reports when the frame closes; Logger.record writes it out under its
 * key.
 */
public class TimingRecorder {
    private JSONObject values = new JSONObject();
    private String key;

    public void put(String name, Object value) {
        try {
            // JSONException comes from a null name or a NaN or infinite number; that value is
            // skipped with a warning.
            values.put(name, value);
        } catch (JSONException e) {
            Logger.warn("TimingRecorder: " + name + " not recorded");
        }
    }

    /**
     * A new load of url is asked for; the values of the previous load are dropped.
     */
    public void record(String url) {
        // Replaced rather than added to, so the start, finish and close of the previous load
        // cannot mix into the new one.
        values = new JSONObject();
        put("url", url);
        put("request", System.currentTimeMillis());
    }

    /**
     * The page at url started loading.
     */
    public void add(String url) {
        // A url set by record is kept; this only fills it in for a load begun without record.
        if (!values.has("url")) {
            put("url", url);
        }
        // A repeated start overwrites the earlier time.
        put("start", System.currentTimeMillis());
    }

    /**
     * The page finished loading.
     */
    public void flush() {
        put("finish", System.currentTimeMillis());
    }

    /**
     * The frame is closing and the page's own timing is about to be collected.
     */
    public void begin() {
        put("close", System.currentTimeMillis());
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        // "{}" until a value is put.
        return values.toString();
    }
}
