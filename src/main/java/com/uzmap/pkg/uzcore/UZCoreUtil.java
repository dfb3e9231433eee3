package com.uzmap.pkg.uzcore;

/**
 * Small runtime helpers.
 */
public final class UZCoreUtil {

    private UZCoreUtil() {
    }

    public static int dipToPix(int dip) {
        return ScreenUtils.dpToPx(dip);
    }
}
