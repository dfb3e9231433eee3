/*
 * Converts between dp and pixels with a density read once from the system resources when the class
 * loads. The static fields are not updated afterwards.
 */
package com.uzmap.pkg.uzcore;

import android.content.res.Resources;
import android.view.ViewConfiguration;

/**
 * Screen density conversions between device pixels and dp.
 */
public final class ScreenUtils {

    public static float scale = Resources.getSystem().getDisplayMetrics().density;
    public static int LONG_PRESS_DELAY = ViewConfiguration.getLongPressTimeout();

    private ScreenUtils() {
    }

    public static int dpToPx(int dp) {
        // Rounds to the nearest pixel. At scale 2.75, 10 dp gives 27.5 + 0.5 = 28.
        return (int) (dp * scale + 0.5f);
    }

    public static int pxToDp(int px) {
        return (int) (px / scale + 0.5f);
    }

    public static int toDp(int px) {
        // Same result as pxToDp.
        return pxToDp(px);
    }

    public static ScreenInfo getScreenInfo() {
        return ScreenInfo.getInstance();
    }
}
