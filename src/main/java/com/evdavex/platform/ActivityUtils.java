package com.evdavex.platform;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Finds the Activity behind a Context.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * The Activity the context is or wraps (through any ContextWrapper layers); null for an
     * application or service context.
     */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            // Activity is itself a ContextWrapper, so it must be tested before unwrapping.
            if (context instanceof Activity) {
                return (Activity) context;
            }
            // The loop ends at the first base context that is not a wrapper, such as an
            // application's base, giving null.
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * The top-level Activity that holds this one when it is embedded, or the activity itself.
     */
    public static Activity getHostActivity(Activity activity) {
        // The activity must not be null; the loop climbs until an activity has no parent.
        while (activity.getParent() != null) {
            activity = activity.getParent();
        }
        return activity;
    }
}
