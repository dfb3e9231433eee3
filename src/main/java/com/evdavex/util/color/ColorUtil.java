package com.evdavex.util.color;

/**
 * Colour arithmetic on ARGB ints.
 */
public final class ColorUtil {

    private ColorUtil() {
    }

    /**
     * The colour with its alpha replaced; an alpha outside 0..255 is clamped.
     */
    public static int withAlpha(int color, int alpha) {
        int a = Math.max(0, Math.min(255, alpha));
        // For example withAlpha(0xFF112233, 128) gives 0x80112233; an alpha of 128 or more makes
        // the int negative.
        return (color & 0x00FFFFFF) | (a << 24);
    }
}
