/*
 * ImageWidget.setScaleMode applies a mode's scale type, and setImageDrawable applies it again. A
 * mode's gravity is stored only when ImageAttributeParser goes through applyScaleMode. A gravity
 * of 0 means none, and hasImageGravity treats it as off.
 */
package com.dorrobex.engine.ui.widget.image;

import android.view.Gravity;
import android.widget.ImageView;

/**
 * Each mode pairs a mode name with an ImageView scale type and an Android Gravity value. Edge and
 * corner modes keep FIT_XY and place the image by gravity, for example TOP is
 * TOP|CENTER_HORIZONTAL.
 */
enum ImageScaleMode {
    SCALE_TO_FILL("scaleToFill", ImageView.ScaleType.FIT_XY, 0),
    ASPECT_FIT("aspectFit", ImageView.ScaleType.FIT_CENTER, 0),
    ASPECT_FILL("aspectFill", ImageView.ScaleType.CENTER_CROP, 0),
    WIDTH_FIX("widthFix", ImageView.ScaleType.FIT_XY, 0),
    HEIGHT_FIX("heightFix", ImageView.ScaleType.FIT_XY, 0),
    TOP("top", ImageView.ScaleType.FIT_XY, Gravity.TOP | Gravity.CENTER_HORIZONTAL),
    BOTTOM("bottom", ImageView.ScaleType.FIT_XY, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL),
    CENTER("center", ImageView.ScaleType.FIT_XY, Gravity.CENTER),
    LEFT("left", ImageView.ScaleType.FIT_XY, Gravity.LEFT),
    RIGHT("right", ImageView.ScaleType.FIT_XY, Gravity.RIGHT),
    TOP_LEFT("top left", ImageView.ScaleType.FIT_XY, Gravity.TOP | Gravity.LEFT),
    TOP_RIGHT("top right", ImageView.ScaleType.FIT_XY, Gravity.TOP | Gravity.RIGHT),
    BOTTOM_LEFT("bottom left", ImageView.ScaleType.FIT_XY, Gravity.BOTTOM | Gravity.LEFT),
    BOTTOM_RIGHT("bottom right", ImageView.ScaleType.FIT_XY, Gravity.BOTTOM | Gravity.RIGHT),
    /**
     * NONE is the only mode that uses MATRIX.
     */
    NONE("none", ImageView.ScaleType.MATRIX, 0);
    
    /**
     * The mode name as written in the mode attribute.
     */
    private final String label;
    private final int gravity;
    private final ImageView.ScaleType scaleType;

    private ImageScaleMode(String label, ImageView.ScaleType scaleType, int gravity) {
        this.label = label;
        this.scaleType = scaleType;
        this.gravity = gravity;
    }

    public final ImageView.ScaleType getScaleType() {
        return this.scaleType;
    }

    public final boolean matches(ImageView.ScaleType type) {
        // Compares scale types alone, so every FIT_XY mode matches FIT_XY; setImageDrawable uses
        // this to decide whether to restore the mode's type.
        return this.scaleType.equals(type);
    }

    public final int getGravity() {
        return this.gravity;
    }
}
