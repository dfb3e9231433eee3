package com.dorrobex.core.ui.widget.progress;

import android.graphics.drawable.Drawable;

/**
 * The tint wrapper used before Lollipop, where drawables have no tint of their own at all.
 */
class LegacyTintDrawable extends TintWrapperDrawable {

    /**
     * Adds nothing; all tinting comes from the parent class's colour filter.
     */
    LegacyTintDrawable(Drawable wrapped) {
        super(wrapped);
    }
}
