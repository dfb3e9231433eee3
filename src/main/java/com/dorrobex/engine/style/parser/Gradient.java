package com.dorrobex.engine.style.parser;

import android.graphics.drawable.GradientDrawable;

/**
 * A parsed linear-gradient(): its colour stops in order and the direction it runs in.
 */
public class Gradient {

    /**
     * When built by ColorParser.parseGradient there are always at least two colours.
     */
    public final int[] colors;

    public final GradientDrawable.Orientation direction;

    public Gradient(int[] colors, GradientDrawable.Orientation direction) {
        this.colors = colors;
        this.direction = direction;
    }
}
