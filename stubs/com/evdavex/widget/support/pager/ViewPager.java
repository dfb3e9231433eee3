/*
 * Stand-in for a minified copy of an outside library: the support-library ViewPager that the app
 * keeps under its own package. Written here from its callers with only the members they call. The
 * Scroller field keeps its minified name "o", because ViewPagerScroller replaces it by reflection.
 */
package com.evdavex.widget.support.pager;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.evdavex.pager.PagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Horizontal pager over a PagerAdapter. Pages sit side by side at offsets measured in client
 * widths (width less padding); only the current page and the offscreen limit on each side are
 * kept as views. Paging goes by setCurrentItem, with or without a smooth scroll, or by dragging
 * and flinging.
 */
public class ViewPager extends ViewGroup {

    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;
    private static final int SCROLL_STATE_SETTLING = 2;

    private static final int POSITION_UNCHANGED = -1;
    private static final int POSITION_NONE = -2;
    private static final int MAX_SETTLE_DURATION = 600;
    private static final int MIN_FLING_DISTANCE_DP = 25;
    private static final int MIN_FLING_VELOCITY_DP = 400;
    private static final int INVALID_POINTER = -1;

    private static final Interpolator INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    /**
     * One adapter item the pager holds: its object, position, width factor and offset.
     */
    private static final class ItemInfo {
        Object object;
        int position;
        boolean scrolling;
        float widthFactor;
        float offset;
    }

    private final List<ItemInfo> items = new ArrayList<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();

    private PagerAdapter adapter;
    private int curItem;
    private Scroller o;
    private boolean isScrollStarted;
    private int offscreenPageLimit = 1;
    private float firstOffset = -Float.MAX_VALUE;
    private float lastOffset = Float.MAX_VALUE;
    private boolean inLayout;
    private boolean firstLayout = true;
    private boolean populatePending;
    private int scrollState = SCROLL_STATE_IDLE;

    private boolean isBeingDragged;
    private boolean isUnableToDrag;
    private final int touchSlop;
    private final int minimumVelocity;
    private final int maximumVelocity;
    private final int flingDistance;
    private final int closeEnough;
    private float lastMotionX;
    private float lastMotionY;
    private float initialMotionX;
    private float initialMotionY;
    private int activePointerId = INVALID_POINTER;
    private VelocityTracker velocityTracker;

    private PageTransformer pageTransformer;
    private boolean reverseDrawingOrder;
    private final List<View> drawingOrder = new ArrayList<>();

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };

    private final Runnable endScrollRunnable = new Runnable() {
        @Override
        public void run() {
            setScrollState(SCROLL_STATE_IDLE);
            populate();
        }
    };

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // Focusable as in the support ViewPager, but this stub handles no key events and sets no
        // accessibility delegate, so arrow or tab keys and accessibility scroll actions do not
        // change the page as they do there.
        setFocusable(true);
        o = new Scroller(context, INTERPOLATOR);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = configuration.getScaledPagingTouchSlop();
        minimumVelocity = (int) (MIN_FLING_VELOCITY_DP * density);
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
        flingDistance = (int) (MIN_FLING_DISTANCE_DP * density);
        closeEnough = (int) (2 * density);
    }

    // ---------------------------------------------------------------------------------------
    // Adapter and items
    // ---------------------------------------------------------------------------------------

    /**
     * Drops the old adapter's items, then shows the new adapter from its first page.
     */
    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.setObserver(null);
            this.adapter.startUpdate(this);
            for (ItemInfo ii : items) {
                this.adapter.destroyItem(this, ii.position, ii.object);
            }
            this.adapter.finishUpdate(this);
            items.clear();
            removeAllViews();
            curItem = 0;
            scrollTo(0, 0);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setObserver(observer);
            // The support ViewPager restores a current item saved by onSaveInstanceState at this
            // point; this stub saves and restores no instance state, so the page is not kept when
            // the view is recreated.
            populatePending = false;
            boolean wasFirstLayout = firstLayout;
            firstLayout = true;
            if (!wasFirstLayout) {
                populate();
            } else {
                requestLayout();
            }
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    /**
     * Items whose adapter position changed are moved, items reported as gone are destroyed, and
     * the current page follows its item.
     */
    private void dataSetChanged() {
        int adapterCount = adapter.getCount();
        boolean needPopulate = items.size() < offscreenPageLimit * 2 + 1 && items.size() < adapterCount;
        int newCurrItem = curItem;
        boolean isUpdating = false;
        for (int i = 0; i < items.size(); i++) {
            ItemInfo ii = items.get(i);
            int newPos = adapter.getItemPosition(ii.object);
            if (newPos == POSITION_UNCHANGED) {
                continue;
            }
            if (newPos == POSITION_NONE) {
                items.remove(i--);
                if (!isUpdating) {
                    adapter.startUpdate(this);
                    isUpdating = true;
                }
                adapter.destroyItem(this, ii.position, ii.object);
                needPopulate = true;
                if (curItem == ii.position) {
                    newCurrItem = Math.max(0, Math.min(curItem, adapterCount - 1));
                }
                continue;
            }
            if (ii.position != newPos) {
                if (ii.position == curItem) {
                    newCurrItem = newPos;
                }
                ii.position = newPos;
                needPopulate = true;
            }
        }
        if (isUpdating) {
            adapter.finishUpdate(this);
        }
        Collections.sort(items, (a, b) -> a.position - b.position);
        if (needPopulate) {
            for (int i = 0; i < getChildCount(); i++) {
                ((LayoutParams) getChildAt(i).getLayoutParams()).widthFactor = 0.f;
            }
            setCurrentItemInternal(newCurrItem, false, true, 0);
            requestLayout();
        }
    }

    private ItemInfo addNewItem(int position, int index) {
        ItemInfo ii = new ItemInfo();
        ii.position = position;
        ii.object = adapter.instantiateItem(this, position);
        ii.widthFactor = adapter.getPageWidth(position);
        items.add(index, ii);
        return ii;
    }

    private void populate() {
        populate(curItem);
    }

    /**
     * Makes newCurrentItem current: creates the items within the offscreen limit (and enough to
     * fill two client widths on each side), destroys the others that are not part of a running
     * scroll, and recomputes the offsets.
     */
    private void populate(int newCurrentItem) {
        ItemInfo oldCurInfo = null;
        if (curItem != newCurrentItem) {
            oldCurInfo = infoForPosition(curItem);
            curItem = newCurrentItem;
        }
        // The support ViewPager also returns here while the view has no window token; this stub
        // creates pages before it is attached to a window.
        if (adapter == null || populatePending) {
            return;
        }
        adapter.startUpdate(this);
        // The support ViewPager throws an IllegalStateException here when the adapter's count
        // changed without notifyDataSetChanged; this stub keeps no expected count and goes on with
        // the new one.
        int count = adapter.getCount();
        int startPos = Math.max(0, curItem - offscreenPageLimit);
        int endPos = Math.min(count - 1, curItem + offscreenPageLimit);

        int curIndex;
        ItemInfo curInfo = null;
        for (curIndex = 0; curIndex < items.size(); curIndex++) {
            ItemInfo ii = items.get(curIndex);
            if (ii.position >= curItem) {
                if (ii.position == curItem) {
                    curInfo = ii;
                }
                break;
            }
        }
        if (curInfo == null && count > 0) {
            curInfo = addNewItem(curItem, curIndex);
        }
        if (curInfo != null) {
            int clientWidth = getClientWidth();
            float extraWidthLeft = 0.f;
            int itemIndex = curIndex - 1;
            ItemInfo ii = itemIndex >= 0 ? items.get(itemIndex) : null;
            float leftWidthNeeded = clientWidth <= 0 ? 0 : 2.f - curInfo.widthFactor + (float) getPaddingLeft() / clientWidth;
            for (int pos = curItem - 1; pos >= 0; pos--) {
                if (extraWidthLeft >= leftWidthNeeded && pos < startPos) {
                    if (ii == null) {
                        break;
                    }
                    if (pos == ii.position && !ii.scrolling) {
                        items.remove(itemIndex);
                        adapter.destroyItem(this, pos, ii.object);
                        itemIndex--;
                        curIndex--;
                        ii = itemIndex >= 0 ? items.get(itemIndex) : null;
                    }
                } else if (ii != null && pos == ii.position) {
                    extraWidthLeft += ii.widthFactor;
                    itemIndex--;
                    ii = itemIndex >= 0 ? items.get(itemIndex) : null;
                } else {
                    ii = addNewItem(pos, itemIndex + 1);
                    extraWidthLeft += ii.widthFactor;
                    curIndex++;
                    ii = itemIndex >= 0 ? items.get(itemIndex) : null;
                }
            }

            float extraWidthRight = curInfo.widthFactor;
            itemIndex = curIndex + 1;
            if (extraWidthRight < 2.f) {
                ii = itemIndex < items.size() ? items.get(itemIndex) : null;
                float rightWidthNeeded = clientWidth <= 0 ? 0 : (float) getPaddingRight() / clientWidth + 2.f;
                for (int pos = curItem + 1; pos < count; pos++) {
                    if (extraWidthRight >= rightWidthNeeded && pos > endPos) {
                        if (ii == null) {
                            break;
                        }
                        if (pos == ii.position && !ii.scrolling) {
                            items.remove(itemIndex);
                            adapter.destroyItem(this, pos, ii.object);
                            ii = itemIndex < items.size() ? items.get(itemIndex) : null;
                        }
                    } else if (ii != null && pos == ii.position) {
                        extraWidthRight += ii.widthFactor;
                        itemIndex++;
                        ii = itemIndex < items.size() ? items.get(itemIndex) : null;
                    } else {
                        ii = addNewItem(pos, itemIndex);
                        itemIndex++;
                        extraWidthRight += ii.widthFactor;
                        ii = itemIndex < items.size() ? items.get(itemIndex) : null;
                    }
                }
            }
            calculatePageOffsets(curInfo, curIndex, oldCurInfo);
            adapter.setPrimaryItem(this, curItem, curInfo.object);
        }
        adapter.finishUpdate(this);

        // After populating, the support ViewPager moves focus to the current page when the focused
        // child lies on another page; this stub leaves focus where it is.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.widthFactor == 0.f) {
                ItemInfo ii = infoForChild(child);
                if (ii != null) {
                    lp.widthFactor = ii.widthFactor;
                    lp.position = ii.position;
                }
            }
        }
    }

    /**
     * Offsets are kept relative to the previous current item, so a move never jumps the pages
     * already on screen.
     */
    private void calculatePageOffsets(ItemInfo curInfo, int curIndex, ItemInfo oldCurInfo) {
        int count = adapter.getCount();
        if (oldCurInfo != null) {
            int oldCurPosition = oldCurInfo.position;
            if (oldCurPosition < curInfo.position) {
                int itemIndex = 0;
                float offset = oldCurInfo.offset + oldCurInfo.widthFactor;
                for (int pos = oldCurPosition + 1; pos <= curInfo.position && itemIndex < items.size(); pos++) {
                    ItemInfo ii = items.get(itemIndex);
                    while (pos > ii.position && itemIndex < items.size() - 1) {
                        ii = items.get(++itemIndex);
                    }
                    while (pos < ii.position) {
                        offset += adapter.getPageWidth(pos++);
                    }
                    ii.offset = offset;
                    offset += ii.widthFactor;
                }
            } else if (oldCurPosition > curInfo.position) {
                int itemIndex = items.size() - 1;
                float offset = oldCurInfo.offset;
                for (int pos = oldCurPosition - 1; pos >= curInfo.position && itemIndex >= 0; pos--) {
                    ItemInfo ii = items.get(itemIndex);
                    while (pos < ii.position && itemIndex > 0) {
                        ii = items.get(--itemIndex);
                    }
                    while (pos > ii.position) {
                        offset -= adapter.getPageWidth(pos--);
                    }
                    offset -= ii.widthFactor;
                    ii.offset = offset;
                }
            }
        }

        float offset = curInfo.offset;
        int pos = curInfo.position - 1;
        firstOffset = curInfo.position == 0 ? curInfo.offset : -Float.MAX_VALUE;
        lastOffset = curInfo.position == count - 1 ? curInfo.offset + curInfo.widthFactor - 1 : Float.MAX_VALUE;
        for (int i = curIndex - 1; i >= 0; i--, pos--) {
            ItemInfo ii = items.get(i);
            while (pos > ii.position) {
                offset -= adapter.getPageWidth(pos--);
            }
            offset -= ii.widthFactor;
            ii.offset = offset;
            if (ii.position == 0) {
                firstOffset = offset;
            }
        }
        offset = curInfo.offset + curInfo.widthFactor;
        pos = curInfo.position + 1;
        for (int i = curIndex + 1; i < items.size(); i++, pos++) {
            ItemInfo ii = items.get(i);
            while (pos < ii.position) {
                offset += adapter.getPageWidth(pos++);
            }
            if (ii.position == count - 1) {
                lastOffset = offset + ii.widthFactor - 1;
            }
            ii.offset = offset;
            offset += ii.widthFactor;
        }
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : items) {
            if (adapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : items) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    /**
     * The item under the left edge of the client area. Gaps left by a long jump are bridged with
     * temporary items built from the adapter's page widths.
     */
    private ItemInfo infoForCurrentScrollPosition() {
        int width = getClientWidth();
        float scrollOffset = width > 0 ? (float) getScrollX() / width : 0;
        ItemInfo lastItem = null;
        for (int i = 0; i < items.size(); i++) {
            ItemInfo ii = items.get(i);
            if (lastItem != null && ii.position != lastItem.position + 1) {
                ItemInfo gap = new ItemInfo();
                gap.position = lastItem.position + 1;
                gap.offset = lastItem.offset + lastItem.widthFactor;
                gap.widthFactor = adapter.getPageWidth(gap.position);
                ii = gap;
                i--;
            }
            if (lastItem == null || scrollOffset >= ii.offset) {
                if (scrollOffset < ii.offset + ii.widthFactor || i == items.size() - 1) {
                    return ii;
                }
            } else {
                return lastItem;
            }
            lastItem = ii;
        }
        return lastItem;
    }

    private int getClientWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    // ---------------------------------------------------------------------------------------
    // Current item and scrolling
    // ---------------------------------------------------------------------------------------

    public void setCurrentItem(int item) {
        populatePending = false;
        setCurrentItemInternal(item, !firstLayout, false, 0);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        populatePending = false;
        setCurrentItemInternal(item, smoothScroll, false, 0);
    }

    public int getCurrentItem() {
        return curItem;
    }

    private void setCurrentItemInternal(int item, boolean smoothScroll, boolean always, int velocity) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        if (!always && curItem == item && !items.isEmpty()) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item > curItem + offscreenPageLimit || item < curItem - offscreenPageLimit) {
            // The pages passed over stay until the scroll ends, so it does not run over blanks.
            for (ItemInfo ii : items) {
                ii.scrolling = true;
            }
        }
        boolean dispatchSelected = curItem != item;
        if (firstLayout) {
            curItem = item;
            if (dispatchSelected) {
                dispatchOnPageSelected(item);
            }
            requestLayout();
        } else {
            populate(item);
            scrollToItem(item, smoothScroll, velocity, dispatchSelected);
        }
    }

    private void scrollToItem(int item, boolean smoothScroll, int velocity, boolean dispatchSelected) {
        ItemInfo curInfo = infoForPosition(item);
        int destX = 0;
        if (curInfo != null) {
            destX = (int) (getClientWidth() * Math.max(firstOffset, Math.min(curInfo.offset, lastOffset)));
        }
        if (smoothScroll) {
            smoothScrollTo(destX, velocity);
            if (dispatchSelected) {
                dispatchOnPageSelected(item);
            }
        } else {
            if (dispatchSelected) {
                dispatchOnPageSelected(item);
            }
            completeScroll(false);
            scrollTo(destX, 0);
            pageScrolled(destX);
        }
    }

    /**
     * Settles at x through the Scroller in field o. The duration grows with the distance and
     * shrinks with the fling velocity, up to MAX_SETTLE_DURATION.
     */
    private void smoothScrollTo(int x, int velocity) {
        if (getChildCount() == 0) {
            return;
        }
        boolean wasScrolling = o != null && !o.isFinished();
        int sx;
        if (wasScrolling) {
            sx = isScrollStarted ? o.getCurrX() : o.getStartX();
            o.abortAnimation();
        } else {
            sx = getScrollX();
        }
        int sy = getScrollY();
        int dx = x - sx;
        if (dx == 0) {
            completeScroll(false);
            populate();
            setScrollState(SCROLL_STATE_IDLE);
            return;
        }
        setScrollState(SCROLL_STATE_SETTLING);
        int width = getClientWidth();
        int halfWidth = width / 2;
        float distanceRatio = Math.min(1f, 1.0f * Math.abs(dx) / width);
        float distance = halfWidth + halfWidth * (float) Math.sin((distanceRatio - 0.5f) * 0.3f * Math.PI / 2.0f);
        int duration;
        velocity = Math.abs(velocity);
        if (velocity > 0) {
            duration = 4 * Math.round(1000 * Math.abs(distance / velocity));
        } else {
            float pageWidth = width * adapter.getPageWidth(curItem);
            float pageDelta = (float) Math.abs(dx) / pageWidth;
            duration = (int) ((pageDelta + 1) * 100);
        }
        duration = Math.min(duration, MAX_SETTLE_DURATION);
        isScrollStarted = false;
        o.startScroll(sx, sy, dx, 0, duration);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        isScrollStarted = true;
        if (!o.isFinished() && o.computeScrollOffset()) {
            int oldX = getScrollX();
            int x = o.getCurrX();
            if (oldX != x || getScrollY() != o.getCurrY()) {
                scrollTo(x, o.getCurrY());
                if (!pageScrolled(x)) {
                    o.abortAnimation();
                    scrollTo(0, o.getCurrY());
                }
            }
            postInvalidateOnAnimation();
            return;
        }
        completeScroll(true);
    }

    private void completeScroll(boolean postEvents) {
        boolean needPopulate = scrollState == SCROLL_STATE_SETTLING;
        if (needPopulate && !o.isFinished()) {
            o.abortAnimation();
            int x = o.getCurrX();
            if (getScrollX() != x || getScrollY() != o.getCurrY()) {
                scrollTo(x, o.getCurrY());
                if (x != getScrollX()) {
                    pageScrolled(x);
                }
            }
        }
        populatePending = false;
        for (ItemInfo ii : items) {
            if (ii.scrolling) {
                needPopulate = true;
                ii.scrolling = false;
            }
        }
        if (needPopulate) {
            if (postEvents) {
                postOnAnimation(endScrollRunnable);
            } else {
                endScrollRunnable.run();
            }
        }
    }

    /**
     * Tells the listeners and the page transformer where the pages stand for scroll x. Returns
     * false when there is nothing to page.
     */
    private boolean pageScrolled(int xpos) {
        if (items.isEmpty()) {
            if (!firstLayout) {
                dispatchOnPageScrolled(0, 0, 0);
            }
            return false;
        }
        ItemInfo ii = infoForCurrentScrollPosition();
        int width = getClientWidth();
        float pageOffset = width > 0 ? (((float) xpos / width) - ii.offset) / ii.widthFactor : 0;
        int offsetPixels = (int) (pageOffset * width);
        dispatchOnPageScrolled(ii.position, pageOffset, offsetPixels);
        if (pageTransformer != null) {
            int scrollX = getScrollX();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                float transformPos = width > 0 ? (float) (child.getLeft() - scrollX - getPaddingLeft()) / width : 0;
                pageTransformer.transformPage(child, transformPos);
            }
        }
        return true;
    }

    private void setScrollState(int newState) {
        if (scrollState == newState) {
            return;
        }
        // While a page transformer is set, the support ViewPager also puts the pages on hardware
        // layers whenever the state is not idle; this stub changes no layer type.
        scrollState = newState;
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageScrollStateChanged(newState);
        }
    }

    private void dispatchOnPageSelected(int position) {
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageSelected(position);
        }
    }

    private void dispatchOnPageScrolled(int position, float offset, int offsetPixels) {
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageScrolled(position, offset, offsetPixels);
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Pages kept on each side of the current one; values below 1 are raised to 1.
     */
    public void setOffscreenPageLimit(int limit) {
        // The support ViewPager logs a warning when it raises a limit below 1; this stub raises it
        // without logging.
        limit = Math.max(1, limit);
        if (limit != offscreenPageLimit) {
            offscreenPageLimit = limit;
            populate();
        }
    }

    public int getOffscreenPageLimit() {
        return offscreenPageLimit;
    }

    /**
     * The transformer is called for every page on each scroll step with the page's position
     * relative to the client area (0 is on screen, -1 one page to the left). With
     * reverseDrawingOrder the pages are drawn from the last position to the first.
     */
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        boolean changed = (transformer != null) != (pageTransformer != null);
        pageTransformer = transformer;
        this.reverseDrawingOrder = reverseDrawingOrder;
        setChildrenDrawingOrderEnabled(transformer != null);
        if (changed) {
            populate();
        }
    }

    private void sortChildDrawingOrder() {
        drawingOrder.clear();
        for (int i = 0; i < getChildCount(); i++) {
            drawingOrder.add(getChildAt(i));
        }
        Collections.sort(drawingOrder, (a, b) -> ((LayoutParams) a.getLayoutParams()).position
                - ((LayoutParams) b.getLayoutParams()).position);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        if (i == 0 || drawingOrder.size() != childCount) {
            sortChildDrawingOrder();
        }
        int index = reverseDrawingOrder ? childCount - 1 - i : i;
        return indexOfChild(drawingOrder.get(index));
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (adapter == null) {
            return false;
        }
        int width = getClientWidth();
        int scrollX = getScrollX();
        if (direction < 0) {
            return scrollX > (int) (width * firstOffset);
        } else if (direction > 0) {
            return scrollX < (int) (width * lastOffset);
        }
        return false;
    }

    // ---------------------------------------------------------------------------------------
    // Children, measure and layout
    // ---------------------------------------------------------------------------------------

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!checkLayoutParams(params)) {
            params = generateLayoutParams(params);
        }
        if (inLayout) {
            ((LayoutParams) params).needsMeasure = true;
            addViewInLayout(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    public void removeView(View view) {
        if (inLayout) {
            removeViewInLayout(view);
        } else {
            super.removeView(view);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        firstLayout = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(endScrollRunnable);
        if (!o.isFinished()) {
            o.abortAnimation();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every visible child is measured as a page in this stub; the support ViewPager first
        // measures decor views, whose LayoutParams have isDecor set, and takes their space from
        // the pages.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int childHeightSize = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        inLayout = true;
        populate();
        inLayout = false;
        int heightSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int widthSpec = MeasureSpec.makeMeasureSpec((int) (childWidthSize * lp.widthFactor), MeasureSpec.EXACTLY);
                child.measure(widthSpec, heightSpec);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w == oldw) {
            return;
        }
        int width = w - getPaddingLeft() - getPaddingRight();
        if (oldw > 0 && !items.isEmpty()) {
            if (!o.isFinished()) {
                ItemInfo ii = infoForPosition(curItem);
                o.setFinalX(ii != null ? (int) (ii.offset * width) : 0);
            } else {
                int oldWidth = oldw - getPaddingLeft() - getPaddingRight();
                scrollTo((int) ((float) getScrollX() / oldWidth * width), getScrollY());
            }
        } else {
            ItemInfo ii = infoForPosition(curItem);
            float scrollOffset = ii != null ? Math.min(ii.offset, lastOffset) : 0;
            int scrollPos = (int) (scrollOffset * width);
            if (scrollPos != getScrollX()) {
                completeScroll(false);
                scrollTo(scrollPos, getScrollY());
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childWidth = r - l - getPaddingLeft() - getPaddingRight();
        int childHeight = b - t - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            ItemInfo ii = infoForChild(child);
            if (ii == null) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.needsMeasure) {
                lp.needsMeasure = false;
                child.measure(MeasureSpec.makeMeasureSpec((int) (childWidth * lp.widthFactor), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
            }
            int childLeft = getPaddingLeft() + (int) (childWidth * ii.offset);
            int childTop = getPaddingTop();
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
        if (firstLayout) {
            scrollToItem(curItem, false, 0, false);
        }
        firstLayout = false;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams();
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return generateDefaultLayoutParams();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams && super.checkLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // attrs is ignored in this stub; the support ViewPager reads layout_gravity from it for
        // decor views, which this stub lacks, so every inflated child is laid out as a page.
        return new LayoutParams();
    }

    // ---------------------------------------------------------------------------------------
    // Touch: drag and fling
    // ---------------------------------------------------------------------------------------

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            resetTouch();
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN) {
            if (isBeingDragged) {
                return true;
            }
            if (isUnableToDrag) {
                return false;
            }
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                if (activePointerId == INVALID_POINTER) {
                    break;
                }
                // The support ViewPager does not hand a drag that starts in its edge gutter to a
                // scrollable child; this stub has no gutter, so any child under the finger that
                // can scroll that way takes the gesture.
                int pointerIndex = ev.findPointerIndex(activePointerId);
                float x = ev.getX(pointerIndex);
                float dx = x - lastMotionX;
                float xDiff = Math.abs(dx);
                float y = ev.getY(pointerIndex);
                float yDiff = Math.abs(y - initialMotionY);
                // A child that can still scroll this way keeps the gesture.
                if (dx != 0 && canScroll(this, false, (int) dx, (int) x, (int) y)) {
                    lastMotionX = x;
                    lastMotionY = y;
                    isUnableToDrag = true;
                    return false;
                }
                if (xDiff > touchSlop && xDiff * 0.5f > yDiff) {
                    startDrag();
                    lastMotionX = dx > 0 ? initialMotionX + touchSlop : initialMotionX - touchSlop;
                    lastMotionY = y;
                } else if (yDiff > touchSlop) {
                    isUnableToDrag = true;
                }
                if (isBeingDragged) {
                    performDrag(x);
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                lastMotionX = initialMotionX = ev.getX();
                lastMotionY = initialMotionY = ev.getY();
                activePointerId = ev.getPointerId(0);
                isUnableToDrag = false;
                isScrollStarted = true;
                o.computeScrollOffset();
                if (scrollState == SCROLL_STATE_SETTLING && Math.abs(o.getFinalX() - o.getCurrX()) > closeEnough) {
                    // A touch during a settle catches the page where it is.
                    o.abortAnimation();
                    populatePending = false;
                    populate();
                    startDrag();
                } else {
                    completeScroll(false);
                    isBeingDragged = false;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
        }
        trackVelocity(ev);
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
            return false;
        }
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        trackVelocity(ev);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                o.abortAnimation();
                populatePending = false;
                populate();
                lastMotionX = initialMotionX = ev.getX();
                lastMotionY = initialMotionY = ev.getY();
                activePointerId = ev.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    resetTouch();
                    break;
                }
                float x = ev.getX(pointerIndex);
                if (!isBeingDragged) {
                    float xDiff = Math.abs(x - lastMotionX);
                    float y = ev.getY(pointerIndex);
                    float yDiff = Math.abs(y - lastMotionY);
                    if (xDiff > touchSlop && xDiff > yDiff) {
                        startDrag();
                        lastMotionX = x - initialMotionX > 0 ? initialMotionX + touchSlop : initialMotionX - touchSlop;
                        lastMotionY = y;
                    }
                }
                if (isBeingDragged) {
                    performDrag(x);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (isBeingDragged) {
                    velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                    int initialVelocity = (int) velocityTracker.getXVelocity(activePointerId);
                    populatePending = true;
                    int width = getClientWidth();
                    ItemInfo ii = infoForCurrentScrollPosition();
                    float pageOffset = width > 0 ? (((float) getScrollX() / width) - ii.offset) / ii.widthFactor : 0;
                    float x = ev.getX(ev.findPointerIndex(activePointerId));
                    int totalDelta = (int) (x - initialMotionX);
                    int nextPage = determineTargetPage(ii.position, pageOffset, initialVelocity, totalDelta);
                    setCurrentItemInternal(nextPage, true, true, initialVelocity);
                    resetTouch();
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (isBeingDragged) {
                    scrollToItem(curItem, true, 0, false);
                    resetTouch();
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                int index = ev.getActionIndex();
                lastMotionX = ev.getX(index);
                activePointerId = ev.getPointerId(index);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                onSecondaryPointerUp(ev);
                lastMotionX = ev.getX(ev.findPointerIndex(activePointerId));
                break;
            }
        }
        return true;
    }

    private void startDrag() {
        isBeingDragged = true;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void resetTouch() {
        activePointerId = INVALID_POINTER;
        isBeingDragged = false;
        isUnableToDrag = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        int pointerIndex = ev.getActionIndex();
        if (ev.getPointerId(pointerIndex) == activePointerId) {
            int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastMotionX = ev.getX(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    /**
     * Moves the pages with the finger, held within the first and last page.
     */
    private void performDrag(float x) {
        float deltaX = lastMotionX - x;
        lastMotionX = x;
        float scrollX = getScrollX() + deltaX;
        int width = getClientWidth();
        float leftBound = width * firstOffset;
        float rightBound = width * lastOffset;
        ItemInfo firstItem = items.get(0);
        ItemInfo lastItem = items.get(items.size() - 1);
        if (firstItem.position != 0) {
            leftBound = firstItem.offset * width;
        }
        if (lastItem.position != adapter.getCount() - 1) {
            rightBound = lastItem.offset * width;
        }
        // The drag stops hard at these bounds; the support ViewPager also draws an overscroll edge
        // glow there, which this stub does not draw.
        scrollX = Math.max(leftBound, Math.min(scrollX, rightBound));
        lastMotionX += scrollX - (int) scrollX;
        scrollTo((int) scrollX, getScrollY());
        pageScrolled((int) scrollX);
    }

    /**
     * A fling far and fast enough goes one page in its direction; otherwise the page that shows
     * most wins, with a bias toward staying.
     */
    private int determineTargetPage(int currentPage, float pageOffset, int velocity, int deltaX) {
        int targetPage;
        if (Math.abs(deltaX) > flingDistance && Math.abs(velocity) > minimumVelocity) {
            targetPage = velocity > 0 ? currentPage : currentPage + 1;
        } else {
            float truncator = currentPage >= curItem ? 0.4f : 0.6f;
            targetPage = currentPage + (int) (pageOffset + truncator);
        }
        if (!items.isEmpty()) {
            targetPage = Math.max(items.get(0).position, Math.min(targetPage, items.get(items.size() - 1).position));
        }
        return targetPage;
    }

    private static boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int scrollX = v.getScrollX();
            int scrollY = v.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
                        && y + scrollY >= child.getTop() && y + scrollY < child.getBottom()
                        && canScroll(child, true, dx, x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }
        return checkV && v.canScrollHorizontally(-dx);
    }

    // ---------------------------------------------------------------------------------------
    // Nested types
    // ---------------------------------------------------------------------------------------

    public interface OnPageChangeListener {

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    /**
     * Listener with every callback doing nothing, for subclasses that want only some of them.
     */
    public static class SimpleOnPageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public interface PageTransformer {

        void transformPage(View page, float position);
    }

    /**
     * Pages fill the client height; their width is the adapter's page width times the client
     * width.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        float widthFactor = 0.f;
        boolean needsMeasure;
        int position;

        public LayoutParams() {
            super(MATCH_PARENT, MATCH_PARENT);
        }
    }
}
