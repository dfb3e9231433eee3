/*
 * A Scroller that the pager uses in place of its own, choosing each scroll's duration and
 * interpolator mode. setInteracting marks the next scroll as user-driven, and startScroll reads
 * the flag and then clears it. An interacting scroll with fixed speed enabled lasts fixedDuration;
 * any other scroll uses the requested duration scaled by durationScale. The stored scroll mode
 * applies only to interacting scrolls, and all others use DEFAULT.
 */
package com.dorrobex.widget.viewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.dorrobex.widget.viewpager.ScrollInterpolator.ScrollMode;
import com.evdavex.widget.support.pager.ViewPager;

import java.lang.reflect.Field;

class ViewPagerScroller extends Scroller {

    private int fixedDuration;
    private float durationScale;

    private boolean interacting;
    private ScrollMode scrollMode;
    private ScrollInterpolator interpolator;

    private boolean fixedSpeedEnabled;

    private ViewPagerScroller(Context context, Interpolator interpolator) {
        this(context, interpolator, true);
    }

    private ViewPagerScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
        this.durationScale = 1f;
        this.fixedDuration = 500;
        // The cast requires a ScrollInterpolator, and attachTo always passes one.
        this.interpolator = (ScrollInterpolator) interpolator;
    }

    static ViewPagerScroller attachTo(Context context, ViewPager viewPager) {
        Interpolator interpolator = new ScrollInterpolator(ScrollMode.DEFAULT);
        ViewPagerScroller scroller = new ViewPagerScroller(context, interpolator);

        // Replace the pager's own scroller through its private field
        try {
            Field mScroller = ViewPager.class.getDeclaredField("o");
            mScroller.setAccessible(true);
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
            // On failure the stack trace is printed and this scroller is still returned. The pager
            // then keeps scrolling with its own scroller, so settings made on this one have no
            // effect.
            e.printStackTrace();
        }
        return scroller;
    }

    private boolean useFixedDuration() {
        return fixedSpeedEnabled && interacting;
    }

    private void applyMode(ScrollMode scrollMode) {
        interpolator.setScrollMode(scrollMode);
    }

    final void setFixedDuration(int duration) {
        this.fixedDuration = duration;
    }

    final void setScrollMode(ScrollMode scrollMode) {
        this.scrollMode = scrollMode;
        this.applyMode(scrollMode);
    }

    final void setFixedSpeedEnabled(boolean enabled) {
        this.fixedSpeedEnabled = enabled;
    }

    final void setInteracting(boolean interacting) {
        this.interacting = interacting;

        ScrollMode mode = scrollMode;
        // Ending interaction, or having no stored mode, switches the interpolator back to DEFAULT
        // at once, without waiting for the next scroll.
        if (!interacting || mode == null) {
            mode = ScrollMode.DEFAULT;
        }
        this.applyMode(mode);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        boolean fixed = this.useFixedDuration();
        // Example: a requested 600 with durationScale 1 gives 600. With fixed speed on and
        // interacting set, fixedDuration (500 unless changed) replaces it.
        duration = fixed ? fixedDuration : (int) (duration * durationScale);
        // The interpolator runs for the whole scroll, so the mode is set as it starts and stays
        // until the next one.
        this.applyMode(this.interacting && scrollMode != null ? scrollMode : ScrollMode.DEFAULT);
        super.startScroll(startX, startY, dx, dy, duration);
        // Cleared after each scroll, so a later programmatic scroll falls back to the scaled
        // duration and DEFAULT mode unless setInteracting is called again.
        this.interacting = false;
    }

}
