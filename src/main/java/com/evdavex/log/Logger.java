/*
 * Sends the app's messages to android.util.Log. The info, warn and error helpers write under the
 * one "app" tag whether or not the enabled flag is set. Debug uses the caller's tag and is the
 * only call the flag silences. toLevel maps a web console level onto a Log priority, so console
 * output can go through log(int, String).
 */
package com.evdavex.log;

import android.util.Log;
import android.webkit.ConsoleMessage;

/**
 * The app's log: every message goes to android.util.Log under one tag; debug lines only while
 * enabled.
 */
public final class Logger {
    private static final String TAG = "app";
    /**
     * Only debug reads this flag; every other method logs whatever its value.
     */
    public static boolean enabled;

    private Logger() {
    }

    public static void log(String message) {
        log(Log.INFO, message);
    }

    public static void log(int level, String message) {
        // String.valueOf turns a null message into the text "null", so a null message is still
        // logged.
        Log.println(level, TAG, String.valueOf(message));
    }

    public static void write(int level, String message) {
        log(level, message);
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void warn(String message) {
        log(Log.WARN, message);
    }

    public static void warn(String message, Throwable error) {
        Log.w(TAG, message, error);
    }

    public static void e(String message) {
        error(message);
    }

    public static void error(String message) {
        log(Log.ERROR, message);
    }

    public static void error(String message, Throwable error) {
        Log.e(TAG, message, error);
    }

    public static void logPageError(String pageUrl, String url, int errorCode, String description) {
        error("page " + pageUrl + " failed to load " + url + ": " + errorCode + ", " + description);
    }

    /**
     * Writes a frame's load timing, under its key.
     */
    public static void record(TimingRecorder recorder) {
        // The recorder's toString gives its collected values as JSON text.
        log(Log.INFO, "timing " + recorder.getKey() + ": " + recorder);
    }

    public static int toLevel(ConsoleMessage.MessageLevel level) {
        switch (level) {
            case ERROR:
                return Log.ERROR;
            case WARNING:
                return Log.WARN;
            case DEBUG:
                return Log.DEBUG;
            case TIP:
                return Log.VERBOSE;
            // Any level not matched above, LOG included, is logged as INFO.
            default:
                return Log.INFO;
        }
    }
}
