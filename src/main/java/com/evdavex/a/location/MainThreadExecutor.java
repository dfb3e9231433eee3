/*
 * An Executor that runs every task on the main thread's Looper through a Handler. If the Handler
 * cannot post, as when the Looper is quitting, execute throws RejectedExecutionException.
 */
package com.evdavex.a.location;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

final class MainThreadExecutor implements Executor{

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable runnable) {
        boolean posted = mainHandler.post(runnable);
        if (!posted) {
            throw new RejectedExecutionException("MainExecutor is shutting down");
        }
    }
}
