/*
 * Forwards drawing, bounds, level, alpha and intrinsic size to one wrapped drawable, and relays
 * that drawable's invalidate and schedule requests as its own through the callback set in the
 * constructor. A tint list and mode become a PorterDuffColorFilter on the wrapped drawable. The
 * filter is recomputed from the current state when either is set and on every state change.
 */
package com.dorrobex.core.ui.widget.progress;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Wraps a progress layer that cannot tint itself: the tint list and mode become a colour filter
 * on the wrapped drawable, chosen again whenever the state changes.
 */
class TintWrapperDrawable extends Drawable implements TintableDrawable, Drawable.Callback {

    private final Drawable wrapped;
    private ColorStateList tint;
    private PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

    TintWrapperDrawable(Drawable wrapped) {
        this.wrapped = wrapped;
        // Without this callback the wrapped drawable's redraw requests would never reach the view
        // holding the wrapper.
        wrapped.setCallback(this);
    }

    @Override
    public void draw(Canvas canvas) {
        wrapped.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        wrapped.setBounds(bounds);
    }

    @Override
    protected boolean onLevelChange(int level) {
        return wrapped.setLevel(level);
    }

    @Override
    public boolean isStateful() {
        // Stateful if the tint or the wrapped drawable depends on state, so the view keeps passing
        // state changes in.
        return (tint != null && tint.isStateful()) || wrapped.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean changed = wrapped.setState(state);
        // updateTint is called first so the || cannot skip it when the wrapped drawable has
        // already changed.
        return updateTint(state) || changed;
    }

    @Override
    public void setTintList(ColorStateList tint) {
        this.tint = tint;
        updateTint(getState());
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        this.tintMode = tintMode;
        updateTint(getState());
    }

    private boolean updateTint(int[] state) {
        // With no tint or no mode the existing filter stays as it is and nothing is reported
        // changed.
        if (tint == null || tintMode == null) {
            return false;
        }
        wrapped.setColorFilter(new PorterDuffColorFilter(tint.getColorForState(state, tint.getDefaultColor()), tintMode));
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        wrapped.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Writes the same filter slot that updateTint uses, so whichever is set last replaces the
        // other.
        wrapped.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return wrapped.getOpacity();
    }

    @Override
    public int getIntrinsicWidth() {
        return wrapped.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return wrapped.getIntrinsicHeight();
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
