package com.dorrobex.engine.ui.widget.refresh;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.dorrobex.a.i.a.refresh.RefreshLayout;
import com.dorrobex.engine.ModuleContext;

/**
 * Pull-to-refresh host around an inner scroller. When the scroller is at its top and the user
 * pulls further down, the content follows the finger at half speed and the refresher appears
 * above it; let go beyond the threshold, the refresher is triggered and held open until the page
 * sets it back. Without a refresher, a bouncing container springs back. Subclasses tell where the
 * scroller is and hear the refresher's states.
 */
public abstract class ScrollContainer extends FrameLayout {

    private static final long SPRING_DURATION = 250;

    private final ModuleContext host;
    private final int touchSlop;
    private int scrollDirection = 2;
    private boolean bounceEnabled;
    private boolean refresherEnabled;
    private boolean refresherTriggered;
    private int refresherThreshold;
    private int refresherBackground;
    private boolean backToTopEnabled;
    private View refresher;
    private int pullOffset;
    private float downX;
    private float downY;
    private boolean pulling;
    private ValueAnimator springAnimator;

    public ScrollContainer(ModuleContext context) {
        super(context.getContext());
        this.host = context;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // This is 45 dp in pixels, so a density of 2 gives 90 px. The same value is the trigger
        // distance, the refresher's height and the offset at which an open refresher is held.
        refresherThreshold = Math.round(45 * getResources().getDisplayMetrics().density);
    }

    public ModuleContext getHost() {
        return host;
    }

    /** True when the inner scroller can't scroll further up. */
    protected abstract boolean isAtTop();

    protected abstract boolean isAtBottom();

    /** The refresher was triggered. */
    protected abstract void onScrollStart();

    /** A pull ended without triggering the refresher. */
    protected abstract void onScrollChanged();

    /** The triggered refresher was set back. */
    protected abstract void onScrollEnd();

    /** The refresher is closed again. */
    protected abstract void onScrollStop();

    /** The pull moved the content to the offset (negative while pulled down). */
    protected abstract void onScrollTo(int x, int y);

    /** The pull moved the content by the offset from the scroller's own position. */
    protected abstract void onScrollBy(int dx, int dy);

    /** 0 horizontal, 2 vertical. */
    public void onScrollDirectionChanged(int direction) {
    }

    /**
     * Only 0 counts as horizontal; any other direction allows pulling.
     */
    public final boolean isHorizontal() {
        return scrollDirection == 0;
    }

    public final void setScrollDirection(int direction) {
        // Subclasses hear of a direction only when it changes.
        if (scrollDirection != direction) {
            scrollDirection = direction;
            onScrollDirectionChanged(direction);
        }
    }

    public final void setBounceEnabled(boolean enabled) {
        bounceEnabled = enabled;
    }

    public final boolean isBackToTopEnabled() {
        return backToTopEnabled;
    }

    public final void setBackToTopEnabled(boolean enabled) {
        backToTopEnabled = enabled;
    }

    /** Enabling it without a refresher of the page's gives the default one. */
    public final void setRefresherEnabled(boolean enabled) {
        refresherEnabled = enabled;
        // Only adds the default when there is no refresher yet. Disabling leaves the attached
        // refresher in place.
        if (enabled && refresher == null) {
            attachDefaultRefresher(new RefreshLayout(host));
        }
    }

    public final void setRefresherThreshold(int threshold) {
        refresherThreshold = threshold;
    }

    public final void setRefresherBackground(int color) {
        refresherBackground = color;
        // The colour is stored as well, so a refresher attached later gets it too.
        if (refresher != null) {
            refresher.setBackgroundColor(color);
        }
    }

    /** Opens or closes the refresher as the page says. */
    public final void setRefresherTriggered(boolean triggered) {
        // A repeated state is ignored, so each open and each close calls back exactly once.
        if (triggered == refresherTriggered) {
            return;
        }
        refresherTriggered = triggered;
        if (triggered) {
            // Opening springs to the threshold, which equals the refresher's height, so the
            // refresher ends fully in view.
            springTo(refresherThreshold);
            onScrollStart();
        } else {
            springTo(0);
            onScrollEnd();
        }
    }

    public final void attachDefaultRefresher(RefreshLayout view) {
        attachRefresherView(view);
    }

    public final void attachCustomRefresher(RefresherView view) {
        // A custom refresher must also be a View; any other implementation fails this cast.
        attachRefresherView((View) view);
    }

    private void attachRefresherView(View view) {
        // There is only ever one refresher child; a new one replaces the old.
        if (refresher != null) {
            removeViewInLayout(refresher);
        }
        refresher = view;
        // A stored colour of 0 counts as unset, so the view keeps its own background.
        if (refresherBackground != 0) {
            view.setBackgroundColor(refresherBackground);
        }
        // in layout, so a subclass's addView that takes page children is passed by
        addViewInLayout(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, refresherThreshold));
        // Places the new refresher for the current offset: hidden above the content at rest, or
        // partly shown during a pull.
        applyPull(pullOffset);
        requestLayout();
    }

    private boolean canPull() {
        return !isHorizontal() && (refresherEnabled || bounceEnabled);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Horizontal containers, and containers with neither a refresher nor bounce, pass every
        // touch to the scroller.
        if (!canPull()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Each gesture starts out not pulling.
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                // Only a downward move past the touch slop that is more vertical than horizontal,
                // with the scroller already at its top, starts a pull. After that the method keeps
                // returning true, so the rest of the gesture goes to onTouchEvent.
                if (dy > touchSlop && dy > Math.abs(event.getX() - downX) && isAtTop()) {
                    pulling = true;
                    // Rebases the start so that (y - downY) / 2 equals the current offset and the
                    // content does not jump. At rest (offset 0) the slop already moved is dropped.
                    // While held open at 30 with y = 500, downY becomes 440 and the pull continues
                    // from 30.
                    downY = event.getY() - pullOffset * 2;
                }
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Content follows the finger at half speed. The floor of 0 stops it at rest when
                // the finger goes back above where the pull started.
                applyPull(Math.max(0, Math.round((event.getY() - downY) / 2)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                // Triggers only on release at or past the threshold and only if the refresher is
                // not already open. Otherwise the content springs back.
                if (refresherEnabled && !refresherTriggered && pullOffset >= refresherThreshold) {
                    setRefresherTriggered(true);
                } else {
                    // An open refresher springs back to its held position rather than closing.
                    // Only a pull that opened nothing reports onScrollChanged.
                    springTo(refresherTriggered ? refresherThreshold : 0);
                    if (!refresherTriggered) {
                        onScrollChanged();
                    }
                }
                return true;
        }
        // During a pull every other event, such as an extra pointer, is consumed here and never
        // reaches the scroller.
        return true;
    }

    private void springTo(int target) {
        // Cancels a running spring so that two animators never write the offset at once.
        if (springAnimator != null) {
            springAnimator.cancel();
        }
        // No animation is needed when already at the target, but the resting offset is still
        // reported.
        if (target == pullOffset) {
            settle(target);
            return;
        }
        springAnimator = ValueAnimator.ofInt(pullOffset, target);
        springAnimator.setDuration(SPRING_DURATION);
        springAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                applyPull(value);
                // The spring reports its resting offset only on the frame that reaches the target.
                // A spring cancelled by a newer one never settles.
                if (value == target) {
                    settle(target);
                }
            }
        });
        springAnimator.start();
    }

    private void settle(int target) {
        onScrollTo(0, -target);
        // A held-open refresher is not reported as stopped, even when the content is back at 0.
        if (target == 0 && !refresherTriggered) {
            onScrollStop();
        }
    }

    /** Moves the content down by the pull and the refresher in above it. */
    private void applyPull(int offset) {
        // A repeated non-zero offset is skipped, but 0 is always reapplied. A refresher attached
        // at rest is therefore still placed and hidden.
        if (offset == pullOffset && offset != 0) {
            return;
        }
        boolean moved = offset != pullOffset;
        pullOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == refresher) {
                // Keeps the refresher's bottom edge on the content's top edge. With a threshold of
                // 90 and an offset of 30, it sits at -60 and its lowest 30 px show.
                child.setTranslationY(offset - refresherThreshold);
                child.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
            } else {
                child.setTranslationY(offset);
            }
        }
        // Subclasses hear of the offset only when it really changed.
        if (moved) {
            onScrollBy(0, -offset);
        }
    }
}
