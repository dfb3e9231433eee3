/*
 * Builds one shared ScreenInfo from the AppContext context on first use. Its width, height and
 * header height come from the display metrics at that moment and are not refreshed later. The
 * static helpers read density and orientation live through the same context.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.evdavex.AppContext;

/**
 * The screen's size in pixels, its density and the app's version.
 */
public final class ScreenInfo {

    /**
     * Holds 1 until the first ScreenInfo is built, which overwrites it with the display density.
     */
    public static float pixelRatio = 1f;
    private static ScreenInfo instance;

    public int width;
    public int height;
    /** Height of a pull-to-refresh header, in pixels. */
    public int defaultHeaderHeight;
    private final Context context;

    private ScreenInfo(Context context) {
        this.context = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        pixelRatio = metrics.density;
        // Sixty dp turned into pixels and truncated. At density 3 this is 180 pixels.
        defaultHeaderHeight = (int) (60 * metrics.density);
    }

    public static synchronized ScreenInfo getInstance() {
        if (instance == null) {
            instance = new ScreenInfo(AppContext.getContext());
        }
        return instance;
    }

    public static int pxToDp(int px) {
        // Rounds to the nearest dp. At density 2, 75 px gives 37.5 + 0.5 = 38.
        return (int) (px / getInstance().context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isLandscape() {
        return getInstance().context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    public String getAppVersion() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            // A package lookup that fails gives an empty string rather than null.
            return "";
        }
    }
}
