/*
 * Lets touch drag child views that are touch targets around inside this container. A down event
 * picks the topmost visible movable target under the finger. Once the pointer moves past the touch
 * slop the gesture is intercepted, and each move sets the child's left and top from its start plus
 * the finger's travel. Positions are remembered per child and reapplied after every layout, so the
 * container's own layout does not undo a move. Touch-target children get this area as their layout
 * listener when added and lose it when removed.
 */
package com.dorrobex.movableview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dorrobex.component.LayoutListener;
import com.dorrobex.component.TouchTarget;
import com.dorrobex.engine.ModuleContext;
import com.dorrobex.ui.container.ContainerLayout;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The movable area: its movable views are dragged inside it by touch, along the directions each
 * allows, and kept inside its bounds unless they may leave them. A moved view keeps its place
 * over later layouts.
 */
public class ScaleArea extends ContainerLayout implements LayoutListener {
    /**
     * Weak keys keep a dropped child from staying reachable through this map; onViewRemoved also
     * clears its entry.
     */
    private final Map<View, int[]> positions = new WeakHashMap<>();
    private final int touchSlop;
    private boolean scaleAreaEnabled;
    private View target;
    private boolean dragging;
    private float downX;
    private float downY;
    private int startLeft;
    private int startTop;

    public ScaleArea(ModuleContext context) {
        super(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /** Whether a pinch anywhere in the area scales the movable views. */
    public void setScaleAreaEnabled(boolean enabled) {
        this.scaleAreaEnabled = enabled;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof TouchTarget) {
            ((TouchTarget) child).setLayoutListener(this);
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        positions.remove(child);
        if (child instanceof TouchTarget) {
            ((TouchTarget) child).setLayoutListener(null);
        }
    }

    @Override
    public void onChildPositioned(View child, int left, int top) {
        // The position is recorded before placing, so the next onLayout puts the child back there.
        positions.put(child, new int[]{left, top});
        place(child, left, top);
    }

    private static void place(View child, int left, int top) {
        // The child is shifted instead of laid out again: a child at left 40 asked for 100 is
        // offset by 60.
        child.offsetLeftAndRight(left - child.getLeft());
        child.offsetTopAndBottom(top - child.getTop());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after the normal layout pass. Entries whose view now has another parent are kept
        // but not placed.
        for (Map.Entry<View, int[]> entry : positions.entrySet()) {
            if (entry.getKey().getParent() == this) {
                place(entry.getKey(), entry.getValue()[0], entry.getValue()[1]);
            }
        }
    }

    /** The topmost movable view under the point that can move, or null. */
    private View findTarget(float x, float y) {
        // Walks from the last child, which is drawn on top, down to the first, so overlapping
        // targets resolve to the topmost; right and bottom edges are exclusive.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof TouchTarget && ((TouchTarget) child).isScrollable()
                    && child.getVisibility() == VISIBLE
                    && x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down is recorded but never intercepted, so children still get taps;
                // interception waits for a move.
                startDrag(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                // Intercepts once the finger is farther than the touch slop from the down point:
                // with slop 8, a move of (6, 6) is about 8.5 and starts the drag. Without a target
                // it never intercepts.
                return target != null && (dragging || Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop);
            default:
                return false;
        }
    }

    private boolean startDrag(MotionEvent ev) {
        target = findTarget(ev.getX(), ev.getY());
        dragging = false;
        downX = ev.getX();
        downY = ev.getY();
        if (target != null) {
            startLeft = target.getLeft();
            startTop = target.getTop();
        }
        return target != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // True only with a target, so without one the area does not receive the rest of
                // the gesture.
                return startDrag(ev);
            case MotionEvent.ACTION_MOVE:
                if (target == null) {
                    return false;
                }
                dragging = true;
                drag((TouchTarget) target, ev);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up or cancel ends the drag and reports the event handled only if a target was
                // held.
                boolean handled = target != null;
                target = null;
                dragging = false;
                return handled;
            default:
                return target != null;
        }
    }

    /**
     * Direction flag 2 is horizontal and 1 vertical; a view that may not leave the area is held at
     * its edges, one that may is reported as moved out of bounds.
     */
    private void drag(TouchTarget movable, MotionEvent ev) {
        // Each axis is its position at down plus the finger's travel, rounded; an axis the view
        // may not move along keeps its current value.
        int left = movable.hasFlag(2) ? startLeft + Math.round(ev.getX() - downX) : target.getLeft();
        int top = movable.hasFlag(1) ? startTop + Math.round(ev.getY() - downY) : target.getTop();
        // The largest left that keeps the scaled view inside; a view wider than the area gets 0.
        int maxLeft = Math.max(0, getWidth() - movable.getScaledWidth());
        int maxTop = Math.max(0, getHeight() - movable.getScaledHeight());
        // Area 300 wide, view 100: left 250 is past maxLeft 200, so it is clamped to 200, or kept
        // at 250 with source 1 if the view may leave.
        boolean outside = left < 0 || top < 0 || left > maxLeft || top > maxTop;
        int source = 0;
        if (outside) {
            if (movable.isOutOfBoundsAllowed()) {
                source = 1;
            } else {
                left = Math.min(Math.max(left, 0), maxLeft);
                top = Math.min(Math.max(top, 0), maxTop);
            }
        }
        // Placed through onChildPositioned so later layouts keep the dragged position; the bounds
        // are then reported using the scaled size.
        onChildPositioned(target, left, top);
        movable.onTouchMove(ev);
        movable.setBounds(source, left, top, left + movable.getScaledWidth(), top + movable.getScaledHeight());
    }

    @Override
    public String toString() {
        return "[movable-area]";
    }
}
