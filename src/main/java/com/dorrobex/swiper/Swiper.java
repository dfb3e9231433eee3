/*
 * A FrameLayout that hosts a paging container filled by a SwiperPageAdapter, with an optional dot
 * indicator laid over its bottom edge. Most setters pass straight to the container. The class
 * itself keeps the item views added as children, a template item for building pages, a selection
 * held until data arrives, and optional start and end paddings. Child views of the item type are
 * routed into the pager instead of the layout. While looping, the paddings shift as pages scroll,
 * so the first and last pages sit flush against an edge.
 */
package com.dorrobex.swiper;

import android.graphics.Color;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.listview.ItemClickCallback;
import com.dorrobex.core.ui.widget.swiper.pager.PageIndicator;
import com.dorrobex.style.StyleResolver;
import com.evdavex.common.view.widget.pager.OnPageChangeListener;

import java.util.List;

public class Swiper extends FrameLayout {
    private final ModuleContext app;
    private SwiperContainer container;
    private boolean loopEnabled = false;

    /**
     * Null means not set, so hasPadding can tell an unset value from an explicit 0; the getters
     * map null to 0.
     */
    private Integer paddingStart;
    private Integer paddingEnd;

    private PageIndicator indicator;
    private boolean showIndicator;
    /**
     * Index asked for before data exists; -1 means none. setData uses it once and then clears it.
     */
    private int pendingIndex = -1;
    /**
     * Template item whose buildView makes each page view when pages come from data.
     */
    private SwiperItemView firstItem;
    /**
     * Only ever counts up, so keys in itemViews are not reused after removal; e.g. add three
     * views, remove the second, and keys 0 and 2 remain while the next view gets key 3.
     */
    private int addedCount = 0;
    private SparseArray<SwiperItemView> itemViews = new SparseArray<>();
    /**
     * Last scroll offset seen while looping, kept so applyPadding can redo the padding for the
     * current page.
     */
    private float pageOffset = 0.0F;

    private void invalidateIndicator() {
        if (this.indicator != null) {
            this.indicator.postInvalidate();
        }

    }

    /**
     * The container must be assigned before the adapter is built, because the adapter constructor
     * registers its page listener through addOnPageChangeListener, which forwards to the
     * container.
     */
    private void initContainer() {
        this.container = new SwiperContainer(this.getContext(), this.app);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.container.setLayoutParams(params);
        this.setOverScroll(this.app.getOverScrollMode());
        this.addView(this.container);
        this.container.setAdapter(new SwiperPageAdapter(this.app, this));
    }

    public Swiper(ModuleContext app) {
        super(app.getContext());
        this.app = app;
        this.initContainer();
    }

    /**
     * Selects at once with smooth scrolling and also keeps the index pending, so a later setData
     * selects it again if the new list is long enough.
     */
    public void setCurrentIndex(int index) {
        this.pendingIndex = index;
        this.selectIndex(this.pendingIndex);
    }

    public void removeRange(int position, int count) {
        this.container.removeRange(position, count);
    }

    public void addData(int position, List data) {
        this.container.addData(position, data);
    }

    /**
     * Routed through the container's selectItem, which tells the adapter the target first so the
     * move raises no change event.
     */
    public void selectIndex(int position, boolean smooth) {
        this.container.selectItem(position, smooth);
    }

    public void addItemView(SwiperItemView view) {
        int key = this.addedCount++;
        this.itemViews.put(key, view);
        this.container.addItemView(view);
    }

    public void setListener(ItemClickCallback callback) {
        this.container.setListener(callback);
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        this.container.addOnPageChangeListener(listener);
    }

    /**
     * A pending index is selected only if it fits the new list, and is cleared either way; e.g.
     * pending 4 with a 3-element list is dropped, and a null list also clears it.
     */
    public void setData(List data) {
        this.container.setData(data);
        if (this.pendingIndex >= 0) {
            if (data != null && this.pendingIndex < data.size()) {
                this.selectIndex(this.pendingIndex);
            }

            this.pendingIndex = -1;
        }

    }

    /**
     * The name only selects the container's scroll interpolator; the adapter itself is not
     * replaced.
     */
    public void setAdapterByName(String adapterName) {
        this.container.setAdapterFromName(this.app, adapterName);
    }

    public final void setAutoPlay(boolean enable) {
        this.container.setAutoPlay(enable);
    }

    public boolean isVertical() {
        return this.container.isVertical();
    }

    public void selectIndex(int position) {
        this.selectIndex(position, true);
    }

    /**
     * Turning multi-page on re-applies any stored padding, since neighbouring pages are only
     * visible inside it.
     */
    public final void setMultiPageEnabled(boolean enable) {
        this.container.setMultiPageEnabled(enable);
        if (enable && this.hasPadding()) {
            this.applyPadding();
        }
    }

    /**
     * The padding shifts of the loop mode run only while this holds: loop on, swiping not locked,
     * and at least two pages.
     */
    public final boolean canLoop() {
        return this.loopEnabled && !this.container.isScrollLocked() && this.getItemCount() >= 2;
    }

    public int getCurrentItem() {
        return this.container.getCurrentItem();
    }

    public final void setIndicatorActiveColor(int color) {
        if (this.indicator != null) {
            this.indicator.setActiveColor(color);
        }
    }

    public final void setVertical(boolean vertical) {
        this.container.setVertical(vertical);
    }

    public int getItemCount() {
        return this.container.getItemCount();
    }

    public final void setPageInterval(int interval) {
        this.container.setAutoPlayInterval(interval);
    }

    public final void setScrollEnabled(boolean enable) {
        this.container.enableSwipe(enable);
    }

    public int getOffscreenPageLimit() {
        return this.container.getOffscreenPageLimit();
    }

    public final void setPageDuration(int duration) {
        this.container.setFixedDuration(duration);
    }

    /**
     * The local flag feeds canLoop; the container keeps its own infinite-loop setting.
     */
    public final void setLoopEnabled(boolean enable) {
        this.loopEnabled = enable;
        this.container.setInfiniteLoop(enable);
    }

    /**
     * Each call builds a fresh view from the template; null when no template exists yet.
     */
    protected View getPlaceholderView() {
        return this.firstItem != null ? this.firstItem.buildView() : null;
    }

    /**
     * Applying at once also turns clipping off and raises the offscreen limit; see applyPadding.
     */
    public final void setStartPadding(int startPadding) {
        this.paddingStart = startPadding;
        this.applyPadding();
    }

    /**
     * The indicator is created and bound to the container only the first time it is shown; hiding
     * it later only changes the flag and leaves the view attached.
     */
    public final void setIndicatorVisible(boolean show) {
        if (show != this.showIndicator) {
            this.showIndicator = show;
            if (this.showIndicator && this.indicator == null) {
                this.indicator = new PageIndicator(this.getContext());
                // Dots are 5 dp, and the indicator spans the full width 15 dp above the bottom
                // edge.
                int dotSize = StyleResolver.dpToPxInt(5);
                // Default colours: a translucent inactive dot and an opaque black active dot.
                this.indicator.setInactiveColor(1291845632);
                this.indicator.setActiveColor(Color.BLACK);
                this.indicator.setDotSize(dotSize);
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM;
                params.bottomMargin = StyleResolver.dpToPxInt(15);
                this.indicator.setLayoutParams(params);
                this.addView(this.indicator);
                this.indicator.setViewPager(this.container);
            }
        }
    }

    public final void setEndPadding(int endPadding) {
        this.paddingEnd = endPadding;
        this.applyPadding();
    }

    public void setTransitionEnabled(boolean enabled) {
        this.container.setTransitionEnabled(enabled);
    }

    /**
     * The adapter reads this to choose between building pages from the template and naming them
     * through the script.
     */
    protected boolean hasItems() {
        return this.firstItem != null;
    }

    @Override
    public boolean getClipToPadding() {
        return this.container.getClipToPadding();
    }

    /**
     * Called by the adapter's page listener for every scroll step; outside loop mode the paddings
     * are left alone.
     */
    final void onPageScrolled(int position, float offset) {
        if (this.canLoop()) {
            this.pageOffset = offset;
            this.handlePageScroll(position, offset);
        }
    }

    protected SparseArray<SwiperItemView> getItemViews() {
        return this.itemViews;
    }

    /**
     * Ignored while vertical; only a horizontal swiper passes the width on to the adapter.
     */
    public final void setPageWidth(int width) {
        if (!this.container.isVertical()) {
            this.container.getAdapter().setPageWidth(width);
        }

    }

    /**
     * Stops autoplay and forgets the child views; pages already in the adapter stay as they are.
     */
    public void clearItems() {
        this.container.stopAutoPlay();
        this.itemViews.clear();
    }

    public void setOverScroll(int mode) {
        this.container.setOverScrollMode(mode);
    }

    int getEndPadding() {
        return this.paddingEnd != null ? this.paddingEnd.intValue() : 0;
    }

    public void setOffscreenPageLimit(int limit) {
        this.container.setOffscreenPageLimit(limit);
    }

    int getStartPadding() {
        return this.paddingStart != null ? this.paddingStart.intValue() : 0;
    }

    boolean hasPadding() {
        return this.paddingEnd != null || this.paddingStart != null;
    }

    /**
     * Puts all padding on the trailing side so the first page sits flush at the leading edge; e.g.
     * start 20 and end 30 give leading 0 and trailing 50. setPadding runs only when the values
     * differ, so repeated scroll frames do not set it again.
     */
    private void padStart() {
        boolean vertical = this.container.isVertical();
        int leading = vertical ? this.container.getPaddingTop() : this.container.getPaddingLeft();
        int trailing = vertical ? this.container.getPaddingBottom() : this.container.getPaddingRight();
        int start = this.getStartPadding();
        int end = this.getEndPadding();
        int total = start + end;
        if (leading != 0 || trailing != total) {
            if (vertical) {
                this.container.setPadding(0, 0, 0, total);
            } else {
                this.container.setPadding(0, 0, total, 0);
            }

        }
    }

    /**
     * Mirror of padStart: all padding goes on the leading side, so the last page sits flush at the
     * trailing edge.
     */
    private void padEnd() {
        boolean vertical = this.container.isVertical();
        int leading = vertical ? this.container.getPaddingTop() : this.container.getPaddingLeft();
        int trailing = vertical ? this.container.getPaddingBottom() : this.container.getPaddingRight();
        int start = this.getStartPadding();
        int end = this.getEndPadding();
        int total = start + end;
        if (leading != total || trailing != 0) {
            if (vertical) {
                this.container.setPadding(0, total, 0, 0);
            } else {
                this.container.setPadding(total, 0, 0, 0);
            }

        }
    }

    /**
     * Restores start padding on the leading side and end padding on the trailing side, on top and
     * bottom when vertical and on left and right otherwise.
     */
    private void resetPadding() {
        boolean vertical = this.container.isVertical();
        int leading = vertical ? this.container.getPaddingTop() : this.container.getPaddingLeft();
        int trailing = vertical ? this.container.getPaddingBottom() : this.container.getPaddingRight();
        int start = this.getStartPadding();
        int end = this.getEndPadding();
        if (leading != start || trailing != end) {
            if (vertical) {
                this.container.setPadding(0, start, 0, end);
            } else {
                this.container.setPadding(start, 0, end, 0);
            }

        }
    }

    // On the first and last page both paddings are moved to one side so the page sits flush at the edge
    private void handlePageScroll(int position, float offset) {
        // Position is the page on the leading side of the scroll, so position itemCount minus 2
        // with an offset over 0.5 means the view is mostly on the last page; e.g. 5 pages,
        // position 3, offset 0.7 calls padEnd.
        int last = this.getItemCount() - 2;
        boolean first = position == 0;
        boolean lastPage = position == last;
        if (first) {
            if (offset < 0.5F) {
                this.padStart();
            } else {
                this.resetPadding();
            }
        } else if (lastPage) {
            if (offset > 0.5F) {
                this.padEnd();
            } else {
                this.resetPadding();
            }
        } else if (offset > 0.0F) {
            this.resetPadding();
        }
    }

    /**
     * Clipping is turned off so the padding can show neighbouring pages, and at least 2 offscreen
     * pages are kept so those neighbours exist. The padding is then set either statically or for
     * the current loop page using the last stored offset.
     */
    private void applyPadding() {
        if (this.getClipToPadding()) {
            this.setClipToPadding(false);
        }

        if (this.getOffscreenPageLimit() < 2) {
            this.setOffscreenPageLimit(2);
        }

        if (!this.canLoop()) {
            this.resetPadding();
        } else {
            this.handlePageScroll(this.getCurrentItem(), this.pageOffset);
        }

    }

    /**
     * Item views are taken out of the pager rather than the layout, and the indicator is redrawn
     * because the page count changed.
     */
    @Override
    public void removeView(View view) {
        if (view instanceof SwiperItemView) {
            this.removeItemView((SwiperItemView) view);
            this.invalidateIndicator();
        } else {
            super.removeView(view);
        }

    }

    /**
     * The view leaves itemViews only if it is found there, but the container removal runs either
     * way.
     */
    public void removeItemView(SwiperItemView view) {
        int index = this.itemViews.indexOfValue(view);
        if (index >= 0) {
            this.itemViews.removeAt(index);
        }
        container.removeItemView(view);
    }

    /**
     * A reusable item always replaces the template and never becomes a page itself. A non-reusable
     * item becomes a page, and becomes the template only when none is set. Other views go to the
     * FrameLayout as usual.
     */
    @Override
    public void addView(View view, int index, ViewGroup.LayoutParams params) {
        if (view instanceof SwiperItemView) {
            SwiperItemView item = (SwiperItemView) view;
            if (item.isReusable()) {
                this.firstItem = item;
            } else {
                if (this.firstItem == null) {
                    this.firstItem = item;
                }

                // The parent link lets the item remove itself from this swiper when released.
                item.setParent(this);
                this.addItemView(item);
                this.invalidateIndicator();
            }
        } else {
            super.addView(view, index, params);
        }

    }

    @Override
    public void setClipToPadding(boolean clip) {
        this.container.setClipToPadding(clip);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (params != null) {
            // Width is always forced to MATCH_PARENT, whatever the caller set.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        super.setLayoutParams(params);
    }

    @Override
    public String toString() {
        return "[swiper]";
    }
}
