package com.dorrobex.widget.viewpager;

import android.view.animation.Interpolator;

/**
 * The easing of the pager's scroller. Its mode can be switched while the scroller keeps it, so a
 * single scroll can run with the swiper's easing function and the next with the default one.
 */
public class ScrollInterpolator implements Interpolator {

    /**
     * The swiper's easing-function names; DEFAULT is the pager's own deceleration.
     */
    public enum ScrollMode {
        DEFAULT, LINEAR, EASE_IN_CUBIC, EASE_OUT_CUBIC, EASE_IN_OUT_CUBIC
    }

    /**
     * Not final, so setScrollMode can swap the curve while the scroller holds this object.
     */
    private ScrollMode scrollMode;

    public ScrollInterpolator(ScrollMode scrollMode) {
        this.scrollMode = scrollMode;
    }

    public void setScrollMode(ScrollMode scrollMode) {
        this.scrollMode = scrollMode;
    }

    /**
     * Unknown names and null give DEFAULT.
     */
    public static ScrollMode forName(String name) {
        if (name == null) {
            return ScrollMode.DEFAULT;
        }
        // Names are case-sensitive.
        switch (name) {
            case "linear":
                return ScrollMode.LINEAR;
            case "easeInCubic":
                return ScrollMode.EASE_IN_CUBIC;
            case "easeOutCubic":
                return ScrollMode.EASE_OUT_CUBIC;
            case "easeInOutCubic":
                return ScrollMode.EASE_IN_OUT_CUBIC;
        }
        return ScrollMode.DEFAULT;
    }

    @Override
    public float getInterpolation(float t) {
        // Every curve maps 0 to 0 and 1 to 1.
        switch (scrollMode) {
            case LINEAR:
                return t;
            case EASE_IN_CUBIC:
                return t * t * t;
            case EASE_OUT_CUBIC:
                // Shifting to t - 1 gives 1 - (1 - t)^3, fast at first and slowing at the end.
                t -= 1f;
                return t * t * t + 1f;
            case EASE_IN_OUT_CUBIC:
                if (t < 0.5f) {
                    // First half: 4t^3, which is 0.5 at t = 0.5.
                    return 4f * t * t * t;
                }
                // Second half: t' = 2t - 2 runs from -1 to 0, so 0.5t'^3 + 1 goes from 0.5 to 1
                // and joins the first half.
                t = 2f * t - 2f;
                return 0.5f * t * t * t + 1f;
            default:
                // the support pager's quintic deceleration
                t -= 1f;
                return t * t * t * t * t + 1f;
        }
    }
}
