/*
 * Forwards application-wide activity lifecycle and trim-memory events to registered listeners, and
 * tracks whether the entrance activity is resumed. init registers one activity callback object and
 * one component callback object with the Application. Each callback object fans events out over
 * the shared listener list. isForeground reads the flag that the entrance activity's resume and
 * pause set. Before init, or below API 14, it reports foreground.
 */
package com.evdavex.platform;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.evdavex.io.ObserverList;
import com.evdavex.log.Logger;
import com.uzmap.pkg.EntranceActivity;

import java.util.Iterator;

public class ActivityLifecycleManager {
    private static ActivityLifecycleManager instance;
    private ObserverList<LifecycleListener> listeners;
    /**
     * Matched by exact class, so a subclass of the entrance activity does not change the resumed
     * flag.
     */
    private static final Class<?> entranceActivityClass = EntranceActivity.class;
    private ActivityCallbacks activityCallbacks;
    private ComponentCallbacks componentCallbacks;
    private Application application;

    private ActivityLifecycleManager() {
        listeners = new ObserverList<>();
    }

    /**
     * Lazy singleton; the null check is not synchronized.
     */
    public static ActivityLifecycleManager getInstance() {
        if (instance == null) {
            instance = new ActivityLifecycleManager();
        }
        return instance;
    }

    private static boolean isEntranceActivity(Object obj) {
        return entranceActivityClass == obj.getClass();
    }

    private static boolean isBelowApi14() {
        return Build.VERSION.SDK_INT < 14;
    }

    /**
     * The context is cast to Application, so a non-Application context throws here. The null
     * checks make repeated calls register each callback only once.
     */
    public final void init(Context context) {
        if (isBelowApi14()) {
            return;
        }

        application = (Application) context;
        if (activityCallbacks == null) {
            activityCallbacks = new ActivityCallbacks();
            application.registerActivityLifecycleCallbacks(activityCallbacks);
        }

        if (componentCallbacks == null) {
            componentCallbacks = new ComponentCallbacks();
            application.registerComponentCallbacks(componentCallbacks);
        }
    }

    /**
     * A listener that is already present is ignored, so it gets one call per event.
     */
    public final void addListener(LifecycleListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void removeListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    /**
     * Reports true below API 14, and also before init has created the activity callbacks.
     */
    public final boolean isForeground() {
        if (isBelowApi14()) {
            return true;
        } else {
            return activityCallbacks != null ? activityCallbacks.isEntranceResumed() : true;
        }
    }


    public interface LifecycleListener {
        void onStarted(Activity activity);

        void onCreated(Activity activity, Bundle bundle);

        void onPaused(Activity activity);

        void onSaveInstanceState(Activity activity, Bundle bundle);

        void onResumed(Activity activity);

        void onStopped(Activity activity);

        void onDestroyed(Activity activity);

        void onTrimMemory(int level);
    }

    private class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

        /**
         * Set only when the entrance activity resumes and cleared only when it pauses; other
         * activities leave it as is.
         */
        private boolean entranceResumed;

        private ActivityCallbacks() {
            this.entranceResumed = false;
        }

        public boolean isEntranceResumed() {
            return this.entranceResumed;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            // Each forwarder walks the shared listener list and calls the matching method on every
            // listener with the same arguments.
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
                LifecycleListener listener = (LifecycleListener) iterator.next();
                listener.onCreated(activity, bundle);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
                LifecycleListener listener = (LifecycleListener) iterator.next();
                listener.onDestroyed(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // The flag is cleared before the listeners run, so a listener that calls isForeground
            // already sees false.
            if (isEntranceActivity(activity)) {
                this.entranceResumed = false;
            }

            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
                LifecycleListener listener = (LifecycleListener) iterator.next();
                listener.onPaused(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // The flag is set before the listeners run, so a listener that calls isForeground
            // already sees true.
            if (isEntranceActivity(activity)) {
                this.entranceResumed = true;
            }

            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
                LifecycleListener listener = (LifecycleListener) iterator.next();
                listener.onResumed(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
                LifecycleListener listener = (LifecycleListener) iterator.next();
                listener.onSaveInstanceState(activity, bundle);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
                LifecycleListener listener = (LifecycleListener) iterator.next();
                listener.onStarted(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
                LifecycleListener listener = (LifecycleListener) iterator.next();
                listener.onStopped(activity);
            }
        }
    }

    private class ComponentCallbacks implements ComponentCallbacks2 {
        private ComponentCallbacks() {
        }

        @Override
        public void onConfigurationChanged(Configuration configuration) {

        }

        @Override
        public void onLowMemory() {

        }

        @Override
        public void onTrimMemory(int level) {
            // Only react to the more severe trim levels
            if (level < 60) {
                return;
            }

            // 60 is TRIM_MEMORY_MODERATE, so for example level 80 is logged and forwarded while
            // level 40 returns above. Each qualifying event is logged once and then passed to
            // every listener.
            Logger.log(Log.WARN, "System trim memory for level: " + level);
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
                LifecycleListener listener = (LifecycleListener) iterator.next();
                listener.onTrimMemory(level);
            }
        }
    }
}
