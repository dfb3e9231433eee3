package com.evdavex.a.device;

import android.app.Activity;
import android.os.Bundle;

import com.evdavex.platform.ActivityLifecycleManager;

/**
 * Every callback is final and empty, so subclasses cannot react to these lifecycle events.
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
}
