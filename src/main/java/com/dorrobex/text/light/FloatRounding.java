package com.dorrobex.text.light;

/**
 * A tool class to handle float number properly.
 */
final class FloatRounding {

    /**
     * Rounds {@code value} to the nearest int using fixed-point arithmetic.
     */
    public static int roundToInt(final float value) {
        // Scale to 24 fractional bits, add half a unit and drop the fraction.
        return (int) ((long) (value * 1.6777216E07F) + 8388608L >> 24);
    }
}
