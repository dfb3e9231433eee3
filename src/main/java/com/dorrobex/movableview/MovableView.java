/*
 * A container view that can be positioned inside its parent by x and y values, scaled between a
 * minimum and a maximum, and that passes touch moves and bound changes on to an optional
 * TouchTracker. Positions set before the view is attached are held in pendingX and pendingY and
 * resolved after attachment. Positions set later are clamped at once. Either way the clamped
 * result goes into pendingLeft and pendingTop and is reported to the parent LayoutListener through
 * a posted runnable. Scale changes run a relative ScaleAnimator, and its end action recomputes
 * right and bottom from the measured size times the scale.
 */
package com.dorrobex.movableview;

import android.view.MotionEvent;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.component.LayoutListener;
import com.dorrobex.component.TouchTarget;
import com.dorrobex.ui.container.ContainerLayout;

public class MovableView extends ContainerLayout implements TouchTarget {
    private final float baseScale = 1.0f;
    /**
     * Set through setDisabled or setEnabled; together with direction it decides isScrollable.
     */
    private boolean disabled;
    private boolean inertia;
    private boolean scaleEnabled;
    private int positionX;
    // 0 = all, 1 = vertical, 2 = horizontal, 3 = none
    private int direction = 3;
    private int positionY;
    private boolean outOfBounds;
    private LayoutListener parent;
    private int damping = 20;
    private TouchTracker touchHandler;
    /**
     * Clamped left and top waiting to be reported to the parent by applyPendingPosition; null
     * means there is nothing to report for that axis.
     */
    private Integer pendingLeft = null;
    private Integer pendingTop = null;
    /**
     * Raw x and y requested while detached; onAttachedToWindow clamps them with initial set to
     * true and then clears them.
     */
    private Integer pendingX = null;
    private Integer pendingY = null;
    /**
     * Fraction derived in setFriction from a percentage; the default 0.02 equals an input of 2
     * percent.
     */
    private float friction = 0.02F;
    private float minScale = 0.5f;
    private float maxScale = 10.0f;
    private float scale = 1.0f;
    private boolean animation = true;
    private ScaleAnimator scaleAnimator = null;

    public MovableView(ModuleContext context) {
        super(context);
    }

    /**
     * Keeps the bottom edge inside the parent. Unless initial is set or vertical movement is
     * allowed (direction all or vertical), dy is ignored and the current top is kept. Only the far
     * edge is checked, so a negative top passes through, and with no parent the limit is 0.
     * Example: parent height 500, scaled height 100 and dy 450 give 550 > 500, so the result is
     * 400.
     */
    private int clampTop(int dy, boolean initial) {
        int currentTop = !initial && !hasFlag(1) ? getTop() : dy;
        int height = getScaledHeight();
        int desiredTop = currentTop;
        int maxTop = 0;
        if (parent != null) {
            maxTop = parent.getHeight();
        }
        if (desiredTop + height > maxTop) {
            return maxTop - height;
        }
        return currentTop;
    }

    /**
     * Same rule as clampTop for the horizontal axis, gated by flag 2: a right edge past the
     * parent's width is pulled back so that it ends at that width.
     */
    private int clampLeft(int dx, boolean initial) {
        int currentLeft;
        int right;
        if (!initial && !hasFlag(2)) {
            currentLeft = getLeft();
        } else {
            currentLeft = dx;
        }
        int w = getScaledWidth();
        right = currentLeft + w;
        int maxRight = 0;
        if (parent != null) {
            maxRight = parent.getWidth();
        }
        if (right > maxRight) {
            return maxRight - w;
        }
        return currentLeft;
    }

    /**
     * Posts to the view's queue so the report runs after the current work. With no parent set it
     * does nothing, and the pending values stay.
     */
    private void applyPendingPosition() {
        if (parent == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (pendingLeft == null && pendingTop == null) {
                    return;
                }
                // A missing or negative pending value falls back to the view's current edge, so
                // setting only x keeps the current top.
                int left = pendingLeft != null && pendingLeft >= 0 ? pendingLeft : getLeft();
                int top = pendingTop != null && pendingTop >= 0 ? pendingTop : getTop();
                parent.onChildPositioned(MovableView.this, left, top);
                // Cleared after reporting, so a later run without a new request returns early.
                pendingLeft = null;
                pendingTop = null;
            }
        });
    }

    /**
     * Keeps left and top and moves right and bottom to the scaled size. For example, left 10,
     * measured width 100 and scale 2 give right 210.
     */
    private void updateRightBottom() {
        int left = getLeft();
        int top = getTop();
        int width = getScaledWidth();
        int height = getScaledHeight();
        int right = left + width;
        int bottom = top + height;
        setRight(right);
        setBottom(bottom);
    }

    private ScaleAnimator getScaleAnimator() {
        if (scaleAnimator == null) {
            scaleAnimator = new ScaleAnimator(this);
        }
        return new ScaleAnimator(this);
    }

    /**
     * Re-applies the current scale so that it is clamped against the new minimum.
     */
    public void setScaleMin(float value) {
        this.minScale = value;
        setScale(scale);
    }

    @Override
    public void setBounds(int src, int l, int t, int r, int b) {
        if (touchHandler != null) {
            touchHandler.dispatchChange(src, l, t, r, b);
        }
    }

    @Override
    public void onTouchMove(MotionEvent ev) {
        if (touchHandler != null) {
            touchHandler.onTouch(ev);
        }
    }

    @Override
    public void setLayoutListener(LayoutListener parent) {
        this.parent = parent;
    }

    void setTouchHandler(TouchTracker handler) {
        this.touchHandler = handler;
    }

    public void setOutOfBounds(boolean flag) {
        this.outOfBounds = flag;
    }

    @Override
    public boolean isOutOfBoundsAllowed() {
        return outOfBounds;
    }

    @Override
    public boolean hasFlag(int flag) {
        return direction == 0 || flag == direction;
    }

    /**
     * Like setScaleMin, re-clamps the current scale against the new maximum.
     */
    public void setScaleMax(float value) {
        this.maxScale = value;
        setScale(scale);
    }

    @Override
    public void setFlag(int flag) {
        if (touchHandler != null) {
            touchHandler.setDirection(flag);
        }
    }

    /**
     * The value is clamped to [minScale, maxScale] and ignored if it is unchanged. The animator
     * receives the ratio to the old scale, not the absolute value: going from 2.0 to 1.0 animates
     * by 0.5.
     */
    public void setScale(float value) {
        float clamped = value;
        if (clamped < minScale) {
            clamped = minScale;
        } else if (clamped > maxScale) {
            clamped = maxScale;
        }
        if (scale == clamped) {
            return;
        }
        float ratio = clamped / this.scale;
        getScaleAnimator()
                .scale(1.0f, ratio, 1.0f, ratio)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        updateRightBottom();
                    }
                })
                .start();
        // Stored after start, so getScaledWidth and getScaledHeight use the new scale from here
        // on.
        this.scale = clamped;
    }

    public void setDirection(int value) {
        this.direction = value;
    }

    public void setInertia(boolean value) {
        this.inertia = value;
    }

    @Override
    public boolean isScrollable() {
        return direction != 3 && !disabled;
    }

    @Override
    public int getScaledWidth() {
        return (int) (getMeasuredWidth() * scale);
    }

    /**
     * When attached, the value is clamped now, stored as the offset and reported. When detached,
     * it is kept raw until onAttachedToWindow.
     */
    public void setPositionX(int value) {
        if (isAttachedToWindow()) {
            pendingLeft = positionX = clampLeft(value, false);
            applyPendingPosition();
        } else {
            pendingX = value;
        }
    }

    public void setDisabled(boolean value) {
        this.disabled = value;
    }

    @Override
    public int getScaledHeight() {
        return (int) (getMeasuredHeight() * scale);
    }

    public void setPositionY(int value) {
        if (isAttachedToWindow()) {
            pendingTop = positionY = clampTop(value, false);
            applyPendingPosition();
        } else {
            pendingY = value;
        }
    }

    public void setScaleEnabled(boolean value) {
        this.scaleEnabled = value;
    }

    @Override
    public int getOffsetX() {
        return positionX;
    }

    public void setDamping(int value) {
        this.damping = value;
    }

    public void setAnimation(boolean value) {
        this.animation = value;
    }

    @Override
    public int getOffsetY() {
        return positionY;
    }

    /**
     * Converts a percentage to a fraction. Zero or a negative value becomes 2, so 5 gives 0.05 and
     * -1 gives 0.02.
     */
    public void setFriction(int percent) {
        int safePercent = percent <= 0 ? 2 : percent;
        this.friction = safePercent / 100.0f;
    }

    TouchTracker getTouchHandler() {
        return touchHandler;
    }

    @Override
    public boolean hasInertia() {
        return inertia;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                if (pendingX == null && pendingY == null) {
                    return;
                }
                if (pendingX != null) {
                    pendingLeft = positionX = clampLeft(pendingX, true);
                    pendingX = null;
                }
                if (pendingY != null) {
                    pendingTop = positionY = clampTop(pendingY, true);
                    pendingY = null;
                }
                applyPendingPosition();
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Keeps disabled in step with the base enabled state, so isScrollable follows setEnabled.
        super.setEnabled(enabled);
        setDisabled(!enabled);
    }

    @Override
    public String toString() {
        return "[movable-view]";
    }
}
