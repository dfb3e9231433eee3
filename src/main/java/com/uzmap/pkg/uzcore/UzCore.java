package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.evdavex.AppContext;

/**
 * The running app as the core sees it; its facts come from the process context held by
 * AppContext.
 */
public final class UzCore {
    /**
     * Created eagerly; it keeps no state and reads every fact from AppContext on each call.
     */
    private static final UzCore instance = new UzCore();

    private UzCore() {
    }

    public static UzCore getInstance() {
        return instance;
    }

    /**
     * The application info of the running app; a blank one while no context is set, so its icon
     * reads as 0.
     */
    public ApplicationInfo getApplicationInfo() {
        Context context = AppContext.getContext();
        // No context yields a blank ApplicationInfo rather than null, so callers need no null
        // check.
        if (context == null || context.getApplicationInfo() == null) {
            return new ApplicationInfo();
        }
        return context.getApplicationInfo();
    }
}
