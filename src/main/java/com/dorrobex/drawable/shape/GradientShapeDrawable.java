package com.dorrobex.drawable.shape;

import android.graphics.drawable.GradientDrawable;

/**
 * A linear gradient background image: the colour stops laid along the direction.
 */
public class GradientShapeDrawable extends GradientDrawable {

    /**
     * The colours are the stops in order, starting from the start side of the direction.
     */
    public GradientShapeDrawable(int[] colors, GradientDrawable.Orientation direction) {
        super(direction, colors);
    }
}
