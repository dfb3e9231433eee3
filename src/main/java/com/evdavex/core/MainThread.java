/*
 * Runs work on the main looper through one lazily created Handler that all the static methods
 * share. runOnMainThread runs a task inline when the caller is already on the main thread and
 * posts it otherwise. reset drops the Handler so the next call builds a fresh one.
 */
package com.evdavex.core;

import android.os.Handler;
import android.os.Looper;

public class MainThread {

    private static final Object lock = new Object();

    private static boolean overridden = false;

    private static Handler handler = null;

    /**
     * Inline execution keeps the task in order with the caller's own steps; from other threads it
     * runs later, once the main looper reaches it.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (isOnMainThread()) {
            runnable.run();
        } else {
            getHandler().post(runnable);
        }
    }

    public static boolean isOnMainThread() {
        return getHandler().getLooper() == Looper.myLooper();
    }

    public static boolean postDelayed(Runnable task, long delays) {
        return getHandler().postDelayed(task, delays);
    }

    public static void removeCallbacks(Runnable task) {
        getHandler().removeCallbacks(task);
    }

    public static boolean post(Runnable r) {
        return getHandler().post(r);
    }

    /**
     * Clears messages with code 0 from the old handler and then drops it, under the same lock that
     * getHandler uses.
     */
    public static void reset() {
        synchronized (lock) {
            if (handler != null) {
                handler.removeMessages(0);
            }
            handler = null;
        }
    }

    /**
     * The lock makes concurrent first calls build a single handler.
     */
    private static Handler getHandler() {
        synchronized (lock) {
            if (handler == null) {
                if (overridden) {
                    throw new RuntimeException("Did not yet override the UI thread");
                }
                handler = new Handler(Looper.getMainLooper());
            }

            return handler;
        }
    }
}
