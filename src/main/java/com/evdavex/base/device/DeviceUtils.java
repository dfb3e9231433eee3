package com.evdavex.base.device;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.WindowManager;

/**
 * Sizes of the system bars and the window setting for display cutouts.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The status bar height in pixels from the platform dimension; a null context reads the system
     * resources.
     */
    public static int getStatusBarHeight(Context context) {
        return dimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return dimension(context, "navigation_bar_height");
    }

    private static int dimension(Context context, String name) {
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        // An identifier of 0 means the platform has no such dimension, and 0 pixels are returned.
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Lets a full-screen window draw into the cutout area along the short edges (API 28 and up).
     * Set it before Window.setAttributes.
     */
    public static void applyNotchMode(WindowManager.LayoutParams params) {
        // The field exists only from API 28; on older versions the call changes nothing.
        if (Build.VERSION.SDK_INT >= 28) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }
}
