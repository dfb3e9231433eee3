package com.dorrobex.core.ui.widget.progress;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/**
 * Tints a drawable that cannot take a tint itself (before Android M): the tint colour for the
 * current state is drawn as a colour filter.
 */
class TintWrapperDrawable extends DrawableWrapper implements TintableDrawable {

    private ColorStateList tint;

    private PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;

    TintWrapperDrawable(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void setTintList(ColorStateList tint) {
        this.tint = tint;
        applyTint(getState());
    }

    @Override
    public void setTintMode(PorterDuff.Mode mode) {
        this.mode = mode;
        applyTint(getState());
    }

    @Override
    public boolean isStateful() {
        return (tint != null && tint.isStateful()) || super.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean changed = super.onStateChange(state);
        return applyTint(state) || changed;
    }

    private boolean applyTint(int[] state) {
        if (tint == null) {
            return false;
        }
        setColorFilter(new PorterDuffColorFilter(tint.getColorForState(state, tint.getDefaultColor()), mode));
        return true;
    }
}
