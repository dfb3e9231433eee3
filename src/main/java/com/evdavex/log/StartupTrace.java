package com.evdavex.log;

import android.os.SystemClock;

/**
 * Marks the steps of the engine's start: each mark logs, while the log is enabled, the time since
 * the first mark and since the one before it.
 */
public final class StartupTrace {
    private static final StartupTrace instance = new StartupTrace();
    /**
     * -1 means no mark yet, since elapsedRealtime is never negative.
     */
    private long firstMark = -1;
    private long lastMark;

    private StartupTrace() {
    }

    public static StartupTrace getInstance() {
        return instance;
    }

    /**
     * Synchronized so that marks from several threads keep both times consistent.
     */
    public synchronized void mark(String step) {
        // elapsedRealtime counts from boot, sleep included, so changes to the wall clock do not
        // skew the figures.
        long now = SystemClock.elapsedRealtime();
        if (firstMark < 0) {
            firstMark = now;
            // The first mark reports +0 ms for both figures.
            lastMark = now;
        }
        Logger.debug("startup", step + ": +" + (now - lastMark) + " ms, " + (now - firstMark) + " ms in all");
        lastMark = now;
    }
}
