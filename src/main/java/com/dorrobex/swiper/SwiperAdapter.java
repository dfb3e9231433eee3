/*
 * Backs the pager with a list of PageItem, one per page, and an optional data list whose element
 * at a position is bound to that page's view. Pages are built either from the swiper's template,
 * one per data element, or from item views added directly. insertItems and removeItems keep each
 * item's index equal to its list position and rebind items that moved; removeView only renumbers.
 * Each list change ends with notifyDataSetChanged. An inner page listener turns pager callbacks
 * into the script events change, animationfinish and transition, and passes scroll offsets to the
 * swiper's padding logic.
 */
package com.dorrobex.swiper;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.a.i.event.EventParams;
import com.dorrobex.component.ContainerSerializer;
import com.dorrobex.listview.ItemClickCallback;
import com.dorrobex.widget.viewpager.LoopPagerAdapter;
import com.evdavex.common.view.widget.pager.PagerLayoutParams;
import com.evdavex.common.view.widget.pager.SimpleOnPageChangeListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SwiperAdapter extends LoopPagerAdapter {
    protected final ModuleContext app;
    /**
     * Last selected index. selectItem sets it ahead of the move, so onPageSelected does not report
     * that move as a change.
     */
    private int currentPosition;
    private boolean dispatchTransition;
    private List dataList;
    /**
     * Set once any non-empty data arrives and never cleared; it makes getPageItemAt build pages
     * from the template instead of from added views.
     */
    private boolean hasData;
    private ScriptObject scriptContext;
    private ItemClickCallback itemClickListener;
    private List<PageItem> items = new ArrayList<>();
    private final ItemPageListener itemListener = new ItemPageListener();
    private final Swiper swiper;
    private int pageWidth;

    private class ItemPageListener extends SimpleOnPageChangeListener {
        /**
         * True once state 1 is followed by state 2, so the events that follow report the source as
         * touch; cleared when the state returns to 0.
         */
        private boolean touchDriven;
        private int lastPosition;
        private int lastState;

        private ItemPageListener() {
            this.lastState = 0;
            this.touchDriven = false;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int offsetPixels) {
            SwiperAdapter.this.swiper.onPageScrolled(position, positionOffset);
            if (SwiperAdapter.this.dispatchTransition) {
                EventParams params = new EventParams();
                Integer px;
                if (SwiperAdapter.this.swiper.isVertical()) {
                    params.put("dx", 0);
                    px = offsetPixels;
                } else {
                    params.put("dx", offsetPixels);
                    px = 0;
                }

                params.put("dy", px);
                SwiperAdapter.this.getScriptContext().callMethod("transition", params);
            }
        }

        @Override
        public void onPageSelected(int position) {
            position = SwiperAdapter.this.getItem(position).index;
            // A change event fires only for a page that differs from both the last one seen here
            // and the one set by selectItem, and only while the host is not finished; e.g.
            // autoplay moving from 2 to 3 reports current 3 with source autoplay.
            if (position != this.lastPosition && position != SwiperAdapter.this.currentPosition) {
                if (SwiperAdapter.this.getScriptContext() != null && !SwiperAdapter.this.app.isFinished()) {
                    EventParams params = new EventParams();
                    params.put("current", position);
                    params.put("source", this.touchDriven ? "touch" : "autoplay");
                    SwiperAdapter.this.getScriptContext().callMethod("change", params);
                }
            }

            // Both are updated even when no event fired, so the next selection is compared against
            // this page.
            this.lastPosition = position;
            SwiperAdapter.this.currentPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int pos) {
            if (this.lastState == 1 && pos == 2) {
                this.touchDriven = true;
            }

            // Back at state 0, which the container treats as not scrolling, one animationfinish
            // reports the last selected page and its source. The touch flag then clears, so the
            // next automatic move reports autoplay.
            if (pos == 0) {
                if (SwiperAdapter.this.getScriptContext() != null) {
                    EventParams params = new EventParams();
                    params.put("current", this.lastPosition);
                    params.put("source", this.touchDriven ? "touch" : "autoplay");
                    SwiperAdapter.this.getScriptContext().callMethod("animationfinish", params);
                }

                this.touchDriven = false;
            }

            this.lastState = pos;
        }
    }

    /**
     * The listener is registered through the swiper, so the swiper's container must already exist
     * when this runs.
     */
    public SwiperAdapter(ModuleContext context, Swiper swiper) {
        this.app = context;
        this.swiper = swiper;
        this.swiper.addOnPageChangeListener(this.itemListener);
    }

    /**
     * Pushes this position's data element into the view. A click listener that captures the
     * position is set only when a callback exists.
     */
    private void bindItem(SwiperItemView view, final int position) {
        view.setPropertyValue(position, this.getData(position));
        if (this.hasListener()) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SwiperAdapter.this.onItemClick(v, null, position);
                }
            });
        }

    }

    /**
     * Builds count new items from start onward, inserts them as one block, then renumbers the
     * whole list and rebinds each item whose index changed; e.g. inserting 2 at 1 into three items
     * moves the old items 1 and 2 to 3 and 4 and rebinds them.
     */
    private void insertItems(int start, int count) {
        int totalCount = count + start;
        List<PageItem> toAdd = new ArrayList<>();
        int offset = start;

        while (offset < totalCount) {
            toAdd.add(this.createItem(offset++));
        }

        this.items.addAll(start, toAdd);
        offset = 0;
        while (offset < this.items.size()) {
            PageItem item = this.items.get(offset);
            if (item.index != offset) {
                item.index = offset;
                this.bindPageItem(item, offset);
            }
            offset++;
        }

    }

    /**
     * Removal matches by identity, since PageItem does not override equals. The rest are then
     * renumbered and rebound as in insertItems; e.g. removing 2 at 1 from five items turns the old
     * 3 and 4 into 1 and 2.
     */
    private void removeItems(int start, int count) {
        if (count > 0) {
            int size = this.getItemCount();
            List<PageItem> toRemove = new ArrayList<>();
            // The end is capped at size; a count of 0 or less removes exactly the item at start.
            int end = Math.min(start + count, size);
            while (start < end) {
                toRemove.add(this.items.get(start++));
            }
            this.items.removeAll(toRemove);
        } else {
            this.items.remove(start);
        }
        for (int i = 0; i < this.items.size(); i++) {
            PageItem item = this.items.get(i);
            if (item.index != i) {
                item.index = i;
                this.bindPageItem(item, i);
            }
        }

    }

    private void refreshItems() {
        this.notifyDataSetChanged();
    }

    /**
     * Replaces the whole list with count fresh items; the old items are dropped, not rebound.
     */
    private void resetItems(int count) {
        List<PageItem> created = new ArrayList<>();
        int i = 0;
        while (i < count) {
            created.add(this.createItem(i++));
        }

        this.items = created;
    }

    @Override
    public int getItemCount() {
        return this.getItems().size();
    }

    @Override
    public int getItemPosition(Object object) { return -2; }

    /**
     * A recycled child is reused, otherwise the page's own view is taken; either way it is rebound
     * to this position's data, and the cast needs it to be a SwiperItemView.
     */
    @Override
    public View getView(ViewGroup container, View child, int position) {
        if (child == null) {
            child = this.getItem(position).view;
        }

        this.bindItem((SwiperItemView) child, position);
        return child;
    }

    protected View loadView(String name) {
        return this.app.getRegistry().getTyped(name, View.class);
    }

    /**
     * With data, a new item is built from the template and its state is applied for the position.
     * Without data, the view is built from the child stored in the swiper's itemViews under a key
     * equal to the position.
     */
    @Override
    public PageItem getPageItemAt(int position) {
        PageItem item;
        View view;
        if (this.hasData) {
            item = this.createItem(position);
            ((ContainerSerializer) item.view).applyStateToAll(position);
        } else {
            view = (SwiperItemView) this.swiper.getItemViews().get(position).buildView();
            item = this.createPageItem(position, view, null);
        }

        return item;
    }

    /**
     * A real view is made non-focusable and given pager layout params. A null view falls back to
     * an empty SwiperItemView at index 0, whatever position was asked.
     */
    protected PageItem createPageItem(int position, View view, String id) {
        PageItem item;
        if (view != null) {
            view.setFocusable(false);
            view.setLayoutParams(new PagerLayoutParams());
            item = new PageItem(position, view, id);
        } else {
            item = new PageItem(0, new SwiperItemView(this.app), id);
        }

        return item;
    }

    /**
     * Linear search by view identity; null when no item holds the view.
     */
    protected PageItem findPageItem(View view) {
        Iterator<PageItem> iterator = this.getItems().iterator();

        PageItem item;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            item = iterator.next();
        } while (item.view != view);

        return item;
    }

    /**
     * Out-of-range starts are ignored. The data removal uses the same size cap as removeItems
     * so data and items stay in step.
     */
    public void removeRange(int start, int count) {
        int size = this.getItemCount();
        if (start >= 0 && start < size) {
            // E.g. size 5, start 3, count 10 caps the end at 5 and clears the elements at 3 and 4.
            if (count > 0) {
                int end = Math.min(start + count, size);
                this.dataList.subList(start, end).clear();
            } else {
                this.dataList.remove(start);
            }

            this.removeItems(start, count);
            this.refreshItems();
        }
    }

    /**
     * Null or empty input is ignored. The first list is stored by reference, so later additions
     * and removals change the caller's list; later lists are copied in at position, and matching
     * items are then inserted.
     */
    public void addData(int position, List data) {
        if (data != null && data.size() != 0) {
            if (this.dataList == null) {
                this.dataList = data;
            } else {
                this.dataList.addAll(position, data);
            }

            if (!this.dataList.isEmpty()) {
                this.hasData = true;
            }

            this.insertItems(position, data.size());
            this.refreshItems();
        }
    }

    protected void onItemClick(View view, View v, int position) {
        if (this.itemClickListener != null) {
            this.itemClickListener.onItemClick(view, v, position);
        }
    }

    /**
     * Hands the item's key, the swiper-item tag, this position's data element and the position to
     * the script object.
     */
    protected final void bindPageItem(PageItem item, final int position) {
        Object property = this.getData(position);
        this.getScriptContext().setProperty(item.key, "swiper-item", property, position);
        View view = item.view;
        // Sets the click listener on every bind so that it captures the current position.
        if (this.hasListener()) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    SwiperAdapter.this.onItemClick(clicked, null, position);
                }
            });
        }

    }

    /**
     * Appends a page for an added item view, indexed at the current end of the list.
     */
    public void addView(SwiperItemView view) {
        PageItem item = this.createPageItem(this.items.size(), view, null);
        this.items.add(item);
        this.refreshItems();
    }

    public void setListener(ItemClickCallback listener) {
        this.itemClickListener = listener;
    }

    /**
     * Null is ignored. An empty list still resets to zero pages but leaves hasData as it was.
     */
    public void setData(List data) {
        if (data != null) {
            this.dataList = data;
            if (!this.dataList.isEmpty()) {
                this.hasData = true;
            }

            this.resetItems(this.dataList.size());
            this.refreshItems();
        }
    }

    /**
     * A page narrower than the swiper, in pixels; 0 or less gives full-width pages.
     */
    public void setPageWidth(int pageWidth) {
        this.pageWidth = pageWidth;
        this.notifyDataSetChanged();
    }

    @Override
    public float getPageWidth(int position) {
        int width = this.swiper.getWidth();
        return this.pageWidth > 0 && width > 0 ? Math.min(1f, this.pageWidth / (float) width) : 1f;
    }

    public void setTransitionEnabled(boolean enabled) {
        this.dispatchTransition = enabled;
    }

    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    /**
     * Drops the item and, if one exists, the data element at its index, then renumbers the items
     * after it without rebinding them.
     */
    public final void removeView(SwiperItemView view) {
        PageItem item = this.findPageItem(view);
        if (item != null) {
            this.items.remove(item);
            if (this.dataList != null && this.dataList.size() > item.index) {
                this.dataList.remove(item.index);
            }
            // The items after it move up one, so that index always equals list position.
            for (int i = item.index; i < this.items.size(); i++) {
                this.items.get(i).index = i;
            }

            this.refreshItems();
        }

    }

    public boolean hasListener() {
        return this.itemClickListener != null;
    }

    protected PageItem getItem(int position) {
        return this.getItems().get(position);
    }

    public List<PageItem> getItems() {
        return this.items;
    }

    protected PageItem createItem(int position) {
        View template = (SwiperItemView) this.swiper.getPlaceholderView();
        return this.createPageItem(position, template, null);
    }

    protected boolean isLazy() {
        return this.swiper.hasItems();
    }

    /**
     * Looked up on first use and cached; a null result is not cached, so later calls look it up
     * again.
     */
    protected ScriptObject getScriptContext() {
        if (this.scriptContext == null) {
            this.scriptContext = this.app.getRegistry().getStyle(this.swiper);
        }

        return this.scriptContext;
    }

    /**
     * Null when there is no data list or it is empty; otherwise the position must be inside the
     * list.
     */
    protected Object getData(int position) {
        return this.dataList != null && !this.dataList.isEmpty() ? this.dataList.get(position) : null;
    }
}
