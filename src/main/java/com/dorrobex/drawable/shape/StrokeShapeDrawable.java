package com.dorrobex.drawable.shape;

import android.graphics.drawable.GradientDrawable;

/**
 * An inner drawable that ShapeDrawable2 fits to its own rounded outline and border stroke.
 */
public class StrokeShapeDrawable extends GradientDrawable {
}
