package com.uzmap.pkg.internal.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.evdavex.io.StringUtils;

/**
 * Plain colour drawables.
 */
public final class Bitmaps {

    private Bitmaps() {
    }

    public static Drawable colorDrawable(int color) {
        return new ColorDrawable(color);
    }

    /** A colour string ("#FFF", "#80FF0000", "rgba(...)"); opaque drops its alpha. */
    public static Drawable colorDrawable(String color, boolean opaque) {
        int value = StringUtils.parseColor(color);
        // OR-ing in 0xff000000 sets alpha to 255 and keeps RGB: 0x80FF0000 becomes 0xFFFF0000.
        return new ColorDrawable(opaque ? value | 0xff000000 : value);
    }

    /** True when a shadow colour draws nothing, so a plain colour is enough. */
    public static boolean isPlain(int shadowColor) {
        // Only the alpha byte counts; any colour with alpha 0 draws nothing.
        return Color.alpha(shadowColor) == 0;
    }
}
