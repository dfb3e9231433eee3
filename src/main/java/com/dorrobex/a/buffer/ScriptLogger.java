/*
 * Writes log output and script errors and fans them out to registered LogListeners, newest
 * listener first. Native messages go through writeLog to Logger, and only warnings and errors also
 * reach listeners. JavaScript calls and ScriptErrorInfo reports go through record, which fills in
 * the current page path when no file name is given.
 */
package com.dorrobex.a.buffer;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.dorrobex.engine.page.ErrorLogger;
import com.dorrobex.engine.host.ScriptHost;
import com.evdavex.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Logs messages and script errors and passes them on to registered listeners
 */
public class ScriptLogger implements ErrorLogger {

    private final List<LogListener> listeners;
    final ScriptHost host;

    public ScriptLogger(ScriptHost aHost) {
        listeners = new ArrayList<LogListener>();
        host = aHost;
    }

    /**
     * Strips everything up to and including the first "pages/" in the host's base path, e.g.
     * "widget/pages/home/" becomes "home/"; a path without it is returned whole.
     */
    private String currentPagePath() {
        String path = host.getConfig().getBasePath();
        int idx = path.indexOf("pages/");
        if (idx >= 0) {
            path = path.substring(idx + "pages/".length());
        }
        return path;
    }

    private void writeLog(LogLevel aLevel, String aMessage) {
        Logger.log(aLevel.level, aMessage);
        if (aLevel == LogLevel.ERROR || aLevel == LogLevel.WARN) {
            notifyListeners(aLevel, aMessage, currentPagePath(), 0, false);
        }
    }

    private void notifyListeners(LogLevel aLevel, String aMessage, String aFileName, int aLineNumber, boolean isJS) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            LogListener listener = listeners.get(i);
            listener.onLog(aLevel, aMessage, aFileName, aLineNumber, isJS);
        }
    }

    @Override
    public void onWarning(ScriptErrorInfo aError) {
        record(LogLevel.WARN, aError.getMessage(), aError.getFileName(), aError.getLineNumber(), false);
        // The full cause is logged only in debug mode and only when the error carries one.
        if (host.isDebug() && aError.getCause() != null) {
            Logger.warn("Could not execute script.\n\n", aError.getCause());
        }
    }

    public void addListener(LogListener aListener) {
        // Null listeners are ignored, so notifyListeners never calls a null entry.
        if (aListener != null) {
            listeners.add(aListener);
        }
    }

    public void logMessage(LogLevel level, String aMessage) {
        writeLog(level, aMessage);
    }

    public void record(LogLevel aLevel, String aMessage, String aFileName, int aLineNumber, boolean aFromJS) {
        String filename = aFileName;
        // A missing file name is replaced by the current page path before listeners are told.
        if (filename == null) {
            filename = currentPagePath();
        }
        notifyListeners(aLevel, aMessage, filename, aLineNumber, aFromJS);
    }

    @Override
    public void onError(ScriptErrorInfo aError) {
        record(LogLevel.ERROR, aError.getMessage(), aError.getFileName(), aError.getLineNumber(), false);
        if (host.isDebug() && aError.getCause() != null) {
            Logger.error("Could not execute script.\n\n", aError.getCause());
        }
    }

    public interface LogListener {
        void onLog(LogLevel aLevel, String aMessage, String aFileName, int aLineNumber, boolean aUser);
    }

    /**
     * JavaScript log calls are recorded at INFO and flagged as coming from script.
     */
    @JavascriptInterface
    public void log(String aMessage) {
        record(LogLevel.INFO, aMessage, null, 0, true);
    }

    @JavascriptInterface
    public void print(String level, String aMessage) {
        // The level name is upper-cased before lookup, so "warn" maps to WARN, while a name
        // matching no constant makes valueOf throw IllegalArgumentException.
        LogLevel lvl = LogLevel.valueOf(level.toUpperCase());
        record(lvl, aMessage, null, 0, true);
    }

    public enum LogLevel {

        /**
         * LOG and INFO both map to Android's INFO priority.
         */
        LOG(Log.INFO),
        INFO(Log.INFO),
        WARN(Log.WARN),
        DEBUG(Log.DEBUG),
        ERROR(Log.ERROR);

        public final int level;

        LogLevel(int level) {
            this.level = level;
        }
    }

}
