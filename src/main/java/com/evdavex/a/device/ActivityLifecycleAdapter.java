/*
 * Adapts the platform LifecycleListener so that a subclass writes one method; onTrimMemory
 * forwards its level to onMemoryLow and adds no handling of its own.
 */
package com.evdavex.a.device;

import android.app.Activity;
import android.os.Bundle;

import com.evdavex.platform.ActivityLifecycleManager;

/**
 * Every activity callback is final and empty, so subclasses react only to memory trims, through
 * onMemoryLow.
 */
public abstract class ActivityLifecycleAdapter implements ActivityLifecycleManager.LifecycleListener {

    @Override
    public final void onStarted(Activity activity) {
    }

    @Override
    public final void onCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public final void onPaused(Activity activity) {

    }

    @Override
    public final void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public final void onResumed(Activity activity) {

    }

    @Override
    public final void onStopped(Activity activity) {

    }

    @Override
    public final void onDestroyed(Activity activity) {

    }

    @Override
    public final void onTrimMemory(int level) {
        onMemoryLow(level);
    }

    /**
     * Receives each trim level exactly as onTrimMemory got it, with no filtering or mapping of
     * levels.
     */
    public abstract void onMemoryLow(int level);
}
