package com.evdavex.core.compat;

import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * Drawable calls missing from older platforms.
 */
public final class DrawableHelper {

    private DrawableHelper() {
    }

    /**
     * 0 left to right, 1 right to left; always 0 below API 23.
     */
    public static int getLayoutDirection(Drawable drawable) {
        // Drawable.getLayoutDirection exists only from API 23, so older platforms report left to
        // right.
        return Build.VERSION.SDK_INT >= 23 ? drawable.getLayoutDirection() : 0;
    }
}
