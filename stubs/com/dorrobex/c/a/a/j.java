/*
 * Stand-in for a minified copy of an outside library: the RecyclerView that the app keeps under
 * its own package (j = RecyclerView, j.a = Adapter, j.h = LayoutManager, j.m = OnScrollListener,
 * j.w = ViewHolder). Written here, not copied, with only the members its callers use: a list that
 * binds an adapter's items into view holders, stacks them along its axis in one or more spans
 * (n, the staggered grid), and scrolls by touch, fling or call, telling its scroll listeners.
 * Holders are reused by view type when the data changes; every item stays laid out.
 */
package com.dorrobex.c.a.a;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class j extends ViewGroup {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private a adapter;
    private h layoutManager;
    private final List<m> scrollListeners = new ArrayList<>();
    private final List<w> holders = new ArrayList<>();
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private int scrollState = SCROLL_STATE_IDLE;
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    private int contentLength;
    private boolean scrollEnabled = true;

    public j(Context context) {
        this(context, null, 0);
    }

    public j(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        setWillNotDraw(false);
    }

    public void setAdapter(a adapter) {
        if (this.adapter != null) {
            this.adapter.attached.remove(this);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.attached.add(this);
        }
        dataChanged();
    }

    public a getAdapter() {
        return adapter;
    }

    public void setLayoutManager(h layoutManager) {
        this.layoutManager = layoutManager;
        // A null layout manager throws here, unlike RecyclerView, which accepts null.
        layoutManager.recyclerView = this;
        requestLayout();
    }

    public void addOnScrollListener(m listener) {
        scrollListeners.add(listener);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    /** The holder showing the adapter position, or null. */
    public w findViewHolderForAdapterPosition(int position) {
        // Every position the adapter had at the last rebind gives its holder, on screen or not;
        // RecyclerView gives null for an item it has not laid out.
        return position >= 0 && position < holders.size() ? holders.get(position) : null;
    }

    /** The adapter position of a child item view, or -1. */
    public int getChildAdapterPosition(View child) {
        for (int i = 0; i < holders.size(); i++) {
            if (holders.get(i).c == child) {
                return i;
            }
        }
        return -1;
    }

    /** Rebinds every item; holders of a type are reused in order. */
    void dataChanged() {
        // Every item is bound at once when the data changes, unlike RecyclerView, which marks its
        // views and binds only the items it lays out on the next layout pass.
        List<w> old = new ArrayList<>(holders);
        holders.clear();
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            w holder = null;
            for (int k = 0; k < old.size(); k++) {
                if (old.get(k).itemViewType == type) {
                    holder = old.remove(k);
                    break;
                }
            }
            if (holder == null) {
                holder = adapter.onCreateViewHolder(this, type);
                holder.itemViewType = type;
            }
            adapter.onBindViewHolder(holder, i);
            holders.add(holder);
        }
        removeAllViewsInLayout();
        for (w holder : holders) {
            ViewGroup parent = (ViewGroup) holder.c.getParent();
            if (parent != null) {
                parent.removeView(holder.c);
            }
            ViewGroup.LayoutParams params = holder.c.getLayoutParams();
            addViewInLayout(holder.c, -1, checkLayoutParams(params) ? params : generateLayoutParams(params), true);
        }
        requestLayout();
        invalidate();
    }

    boolean isVertical() {
        return layoutManager == null || layoutManager.orientation == h.VERTICAL;
    }

    int getSpanCount() {
        return layoutManager == null ? 1 : Math.max(1, layoutManager.spanCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        boolean vertical = isVertical();
        int spans = getSpanCount();
        int cross = (vertical ? width - getPaddingLeft() - getPaddingRight() : height - getPaddingTop() - getPaddingBottom());
        int spanSize = cross / spans;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int size = isFullSpan(child) ? cross : spanSize;
            ViewGroup.LayoutParams params = child.getLayoutParams();
            int along = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int length = vertical ? params.height : params.width;
            if (length >= 0) {
                along = MeasureSpec.makeMeasureSpec(length, MeasureSpec.EXACTLY);
            }
            int across = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
            if (vertical) {
                child.measure(across, along);
            } else {
                child.measure(along, across);
            }
        }
        setMeasuredDimension(width, height);
    }

    private static boolean isFullSpan(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        return params instanceof n.b && ((n.b) params).fullSpan;
    }

    /** Each item goes to the span that ends first; a full-span item starts below all spans. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean vertical = isVertical();
        int spans = getSpanCount();
        int cross = vertical ? getWidth() - getPaddingLeft() - getPaddingRight() : getHeight() - getPaddingTop() - getPaddingBottom();
        int spanSize = cross / spans;
        int start = vertical ? getPaddingTop() : getPaddingLeft();
        int crossStart = vertical ? getPaddingLeft() : getPaddingTop();
        int[] ends = new int[spans];
        java.util.Arrays.fill(ends, start);
        for (int i = 0; i < holders.size(); i++) {
            w holder = holders.get(i);
            View child = holder.c;
            int length = vertical ? child.getMeasuredHeight() : child.getMeasuredWidth();
            int span;
            int offset;
            if (isFullSpan(child)) {
                offset = max(ends);
                span = 0;
                java.util.Arrays.fill(ends, offset + length);
            } else {
                span = 0;
                for (int k = 1; k < spans; k++) {
                    if (ends[k] < ends[span]) {
                        span = k;
                    }
                }
                offset = ends[span];
                ends[span] = offset + length;
            }
            holder.span = span;
            int c0 = crossStart + span * spanSize;
            if (vertical) {
                child.layout(c0, offset, c0 + child.getMeasuredWidth(), offset + length);
            } else {
                child.layout(offset, c0, offset + length, c0 + child.getMeasuredHeight());
            }
        }
        contentLength = max(ends) + (vertical ? getPaddingBottom() : getPaddingRight());
        scrollBy(0, 0);
    }

    private static int max(int[] values) {
        int max = values[0];
        for (int value : values) {
            max = Math.max(max, value);
        }
        return max;
    }

    private int maxScroll() {
        return Math.max(0, contentLength - (isVertical() ? getHeight() : getWidth()));
    }

    /** Scrolls to an offset along the axis, animated or at once. */
    public void scrollToOffset(int offset, boolean smooth) {
        int current = isVertical() ? getScrollY() : getScrollX();
        int target = Math.max(0, Math.min(offset, maxScroll()));
        if (smooth) {
            smoothScrollBy(isVertical() ? 0 : target - current, isVertical() ? target - current : 0);
        } else {
            scroller.forceFinished(true);
            scrollBy(isVertical() ? 0 : target - current, isVertical() ? target - current : 0);
        }
    }

    public void smoothScrollBy(int dx, int dy) {
        if (dx == 0 && dy == 0) {
            return;
        }
        // The animation here always lasts 250 ms and moves only along the list's axis;
        // RecyclerView derives the duration from the distance.
        scroller.startScroll(getScrollX(), getScrollY(), isVertical() ? 0 : dx, isVertical() ? dy : 0, 250);
        setScrollState(SCROLL_STATE_SETTLING);
        postInvalidateOnAnimation();
    }

    @Override
    public void scrollBy(int x, int y) {
        scrollTo(getScrollX() + x, getScrollY() + y);
    }

    /** Only the list's axis scrolls, within its content. */
    @Override
    public void scrollTo(int x, int y) {
        // Scrolling here moves this view's own scroll offset, so getScrollX and getScrollY change.
        // RecyclerView keeps them at 0, moves its children instead, and ignores scrollTo apart
        // from logging a warning.
        int max = maxScroll();
        int oldX = getScrollX();
        int oldY = getScrollY();
        int newX = isVertical() ? 0 : Math.max(0, Math.min(x, max));
        int newY = isVertical() ? Math.max(0, Math.min(y, max)) : 0;
        super.scrollTo(newX, newY);
        if (newX != oldX || newY != oldY) {
            for (m listener : new ArrayList<>(scrollListeners)) {
                listener.a(this, newX - oldX, newY - oldY);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            if (scroller.isFinished()) {
                setScrollState(SCROLL_STATE_IDLE);
            } else {
                postInvalidateOnAnimation();
            }
        } else if (scrollState == SCROLL_STATE_SETTLING) {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    private void setScrollState(int state) {
        if (scrollState != state) {
            scrollState = state;
            for (m listener : new ArrayList<>(scrollListeners)) {
                listener.a(this, state);
            }
        }
    }

    @Override
    protected int computeVerticalScrollRange() {
        return isVertical() ? Math.max(contentLength, getHeight()) : getHeight();
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return getScrollY();
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return getHeight();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return isVertical() ? getWidth() : Math.max(contentLength, getWidth());
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return getScrollX();
    }

    @Override
    protected int computeHorizontalScrollExtent() {
        return getWidth();
    }

    /** The length of all items along the axis, padding included. */
    public int getContentLength() {
        return contentLength;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!scrollEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = downX = event.getX();
                lastY = downY = event.getY();
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                    setScrollState(SCROLL_STATE_DRAGGING);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                float moved = isVertical() ? Math.abs(event.getY() - downY) : Math.abs(event.getX() - downX);
                if (moved > touchSlop) {
                    lastX = event.getX();
                    lastY = event.getY();
                    setScrollState(SCROLL_STATE_DRAGGING);
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollEnabled) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = downX = event.getX();
                lastY = downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (scrollState != SCROLL_STATE_DRAGGING) {
                    float moved = isVertical() ? Math.abs(event.getY() - downY) : Math.abs(event.getX() - downX);
                    if (moved <= touchSlop) {
                        return true;
                    }
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                scrollBy(Math.round(lastX - event.getX()), Math.round(lastY - event.getY()));
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocity = isVertical() ? velocityTracker.getYVelocity() : velocityTracker.getXVelocity();
                if (scrollState == SCROLL_STATE_DRAGGING && Math.abs(velocity) > minFlingVelocity) {
                    int max = maxScroll();
                    scroller.fling(getScrollX(), getScrollY(), isVertical() ? 0 : -Math.round(velocity),
                            isVertical() ? -Math.round(velocity) : 0, 0, isVertical() ? 0 : max, 0, isVertical() ? max : 0);
                    setScrollState(SCROLL_STATE_SETTLING);
                    postInvalidateOnAnimation();
                } else {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                setScrollState(SCROLL_STATE_IDLE);
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
        }
        return false;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // These params are given without any layout manager set. RecyclerView throws
        // IllegalStateException when it has no layout manager and otherwise gets its default
        // params from it.
        return new n.b(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        return params == null ? generateDefaultLayoutParams() : new n.b(params.width, params.height);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof n.b;
    }

    /** The items of a list. */
    public abstract static class a<VH extends w> {

        final List<j> attached = new ArrayList<>();

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (j list : new ArrayList<>(attached)) {
                list.dataChanged();
            }
        }
    }

    /** How a list lays out its items: its axis and spans. */
    public static class h {

        public static final int HORIZONTAL = 0;
        public static final int VERTICAL = 1;

        j recyclerView;
        int orientation;
        int spanCount;

        public h(int spanCount, int orientation) {
            this.spanCount = spanCount;
            this.orientation = orientation;
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
            if (recyclerView != null) {
                recyclerView.requestLayout();
            }
        }

        /** The item count of the list's adapter. */
        public int F() {
            return recyclerView == null || recyclerView.adapter == null ? 0 : recyclerView.adapter.getItemCount();
        }
    }

    /** Told of a list's scroll state and moves. */
    public abstract static class m {

        /** The scroll state changed (0 idle, 1 dragging, 2 settling). */
        public void a(j recyclerView, int newState) {
        }

        /** The list scrolled by the amounts. */
        public void a(j recyclerView, int dx, int dy) {
        }
    }

    /** The view of one item. */
    public abstract static class w {

        /** The item view. */
        public final View c;
        int itemViewType;
        int span;

        public w(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.c = itemView;
        }
    }

    /** The first and last positions shown, for each span; -1 for an empty span. */
    public int[][] findVisiblePositions() {
        int spans = getSpanCount();
        int[] first = new int[spans];
        int[] last = new int[spans];
        java.util.Arrays.fill(first, -1);
        java.util.Arrays.fill(last, -1);
        boolean vertical = isVertical();
        int viewStart = vertical ? getScrollY() : getScrollX();
        int viewEnd = viewStart + (vertical ? getHeight() : getWidth());
        for (int i = 0; i < holders.size(); i++) {
            View child = holders.get(i).c;
            int start = vertical ? child.getTop() : child.getLeft();
            int end = vertical ? child.getBottom() : child.getRight();
            if (end > viewStart && start < viewEnd) {
                int from = isFullSpan(child) ? 0 : holders.get(i).span;
                int to = isFullSpan(child) ? spans - 1 : from;
                for (int s = from; s <= to; s++) {
                    if (first[s] < 0) {
                        first[s] = i;
                    }
                    last[s] = i;
                }
            }
        }
        return new int[][]{first, last};
    }
}
