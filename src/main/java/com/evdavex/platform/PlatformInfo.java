package com.evdavex.platform;

import android.content.Context;

import com.evdavex.AppContext;

/**
 * Facts about the app as the user sees it.
 */
public final class PlatformInfo {
    /**
     * Created eagerly; it holds no state, so one instance serves every caller.
     */
    private static final PlatformInfo instance = new PlatformInfo();

    private PlatformInfo() {
    }

    public static PlatformInfo getInstance() {
        return instance;
    }

    /**
     * The app's label from its manifest; empty while no context is set.
     */
    public String getName() {
        Context context = AppContext.getContext();
        if (context == null) {
            return "";
        }
        // loadLabel gives a CharSequence, possibly a localized resource; String.valueOf turns it
        // into plain text.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
