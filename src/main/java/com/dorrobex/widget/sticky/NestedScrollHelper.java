package com.dorrobex.widget.sticky;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pins the sticky children of a vertical scroll view's content: once the content has scrolled a
 * sticky child up to its offset-top, the child is held there by a translation, drawn over the
 * rest of the content, and told its scroll position.
 */
public class NestedScrollHelper {

    /** A child that sticks to the top of its scroll view (StickyView). */
    public interface StickyChild {

        int getOffsetTop();

        void onScroll(int scrollTop, boolean isFixed);
    }

    private final ScrollView scrollView;
    private final List<View> stickyChildren = new ArrayList<>();
    private boolean clipToPadding = true;

    public NestedScrollHelper(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void onChildAdded(View child) {
        // contains keeps a child from being registered twice. A new child is pinned at once for
        // the current scroll.
        if (child instanceof StickyChild && !stickyChildren.contains(child)) {
            stickyChildren.add(child);
            updatePins(scrollView.getScrollY());
        }
    }

    public void onChildRemoved(View child) {
        if (stickyChildren.remove(child)) {
            // The translation is cleared so a removed view is not left offset.
            child.setTranslationY(0);
        }
    }

    public void setClipToPadding(boolean clipToPadding) {
        this.clipToPadding = clipToPadding;
    }

    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        updatePins(scrollView.getScrollY());
    }

    public void onScrollChanged(int x, int y, int oldX, int oldY) {
        updatePins(y);
    }

    /** A touch that ends leaves the pins where the final scroll position puts them. */
    public void onDispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            updatePins(scrollView.getScrollY());
        }
    }

    public void onTouchEvent(MotionEvent event) {
        onDispatchTouchEvent(event);
    }

    /** Pinned children are drawn again on top, so later content scrolls under them. */
    public void onDispatchDraw(Canvas canvas) {
        for (View child : stickyChildren) {
            // Only children that are pinned and visible are drawn again.
            if (child.getTranslationY() > 0 && child.getVisibility() == View.VISIBLE) {
                View content = (View) child.getParent();
                int save = canvas.save();
                // child.draw does not apply the child's own translation, so it is added to the
                // canvas offset here.
                canvas.translate(content.getLeft() + child.getLeft(),
                        content.getTop() + child.getTop() + child.getTranslationY());
                child.draw(canvas);
                canvas.restoreToCount(save);
            }
        }
    }

    private void updatePins(int scrollY) {
        // The edge is the content y at the visible top, below the top padding when clipToPadding
        // is on.
        int edge = scrollY + (clipToPadding ? scrollView.getPaddingTop() : 0);
        for (View child : stickyChildren) {
            // Only StickyChild views are ever added, so the cast holds.
            StickyChild sticky = (StickyChild) child;
            ViewGroup content = (ViewGroup) child.getParent();
            // A child without a parent counts its content top as 0.
            int top = (content == null ? 0 : content.getTop()) + child.getTop();
            int pinned = edge + sticky.getOffsetTop();
            // Example: scrollY 300, no padding, offset-top 50, child top 200: pinned is 350, so
            // the translation of 150 holds the child 50 below the visible top.
            boolean fixed = top < pinned;
            child.setTranslationY(fixed ? pinned - top : 0);
            // Every sticky child hears each update, pinned or not.
            sticky.onScroll(scrollY, fixed);
        }
    }
}
