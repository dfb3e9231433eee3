/*
 * A Runnable timer for one location request. startTimer posts it to the main thread and run
 * reports a timeout. finish removes the pending timer and then calls the subclass cancel.
 */
package com.evdavex.a.location;

import android.location.Location;

import com.evdavex.core.MainThread;

abstract class TimedLocationTask implements Runnable {

    final long timeout;

    TimedLocationTask(long timeout) {
        this.timeout = timeout;
    }

    final void startTimer() {
        // A timeout of 0 or less falls back to 30000 ms; for example, a timeout of -5 fires 30 s
        // later.
        MainThread.postDelayed(this, (timeout <= 0) ? 30 * 1000L : timeout);
    }

    private final void cancelTimer() {
        MainThread.removeCallbacks(this);
    }

    final void finish() {
        cancelTimer();
        cancel();
    }

    @Override
    public final void run() {
        onTimeout();
    }

    abstract void cancel();

    abstract void onTimeout();

    abstract void onResult(boolean success, Location location, String msg);

}
