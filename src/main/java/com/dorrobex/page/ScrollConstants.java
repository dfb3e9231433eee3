package com.dorrobex.page;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.dorrobex.style.CssLength;

/**
 * The display's metrics and the conversions between CSS px (what scripts and styles use) and
 * device px. The "dp" names stand for CSS px: dpToPx turns CSS px into device px.
 */
public final class ScrollConstants {

    private static final DisplayMetrics METRICS = Resources.getSystem().getDisplayMetrics();

    /** Device px per CSS px. */
    public static final float pixelRatio = METRICS.density;

    public static final int SCREEN_HEIGHT = METRICS.heightPixels;

    public static final int screenWidth = METRICS.widthPixels;

    /** The largest shadow blur, in device px, that a shadow drawable draws. */
    public static final float shadowLimit = dpToPxFloat(25);

    /** A scroll step above this many device px counts as a quick scroll. */
    public static final int minScrollDelta = dpToPx(60);

    private ScrollConstants() {
    }

    /** Device px to CSS px, rounded. */
    public static int toCssPixels(int px) {
        return Math.round(px / pixelRatio);
    }

    public static float dpToPx(float dp) {
        return dp * pixelRatio;
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * pixelRatio);
    }

    public static int dpToPxInt(int dp) {
        return dpToPx(dp);
    }

    public static float dpToPxFloat(float dp) {
        return dpToPx(dp);
    }

    public static float pxToDp(float px) {
        return px / pixelRatio;
    }

    public static int pxToDpInt(int px) {
        return toCssPixels(px);
    }

    /** A length's device px: CSS px are scaled, other units keep their number. */
    public static float toPixels(CssLength length) {
        return length.getUnit() == 1 ? dpToPx(length.floatValue()) : length.floatValue();
    }

    /** The reverse of toPixels. */
    public static float fromPixels(CssLength length) {
        return length.getUnit() == 1 ? pxToDp(length.floatValue()) : length.floatValue();
    }
}
