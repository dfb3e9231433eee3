/*
 * Hosts a list inside a pull-to-refresh scroll container and routes page children by type. Cell
 * views become adapter templates, list header and footer views become its first and last items,
 * and a refresher view turns bounce on and is attached as the refresher; anything else is added as
 * a plain child. setData replaces the rows with a copy, while the insert, remove and update
 * methods edit the adapter's own list in place and then notify it. Scroll calls map data indexes
 * to adapter positions through the adapter, and visible-position queries map them back. Container
 * scroll phases go to the refresher controller, and pull offsets go to the scroll event listener.
 */
package com.dorrobex.listview;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.component.ChildAttacher;
import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.ui.widget.refresh.RefresherView;
import com.dorrobex.engine.ui.widget.refresh.ScrollContainer;
import com.dorrobex.scroll.RefresherController;
import com.dorrobex.ui.ViewBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The list-view: a recycler list of its data rows, each shown by a cell built from the cell
 * templates the page declares, between an optional list-header and list-footer, inside a
 * pull-to-refresh container.
 */
public class ListRecyclerView extends ScrollContainer implements ChildAttacher {

    private final com.dorrobex.c.a.a.j list;
    private final com.dorrobex.c.a.a.n layoutManager;
    private final ListAdapter adapter;
    private ScrollEventListener scrollEventListener;
    private RefresherController refresherController;
    /**
     * Used only by scrollIntoView; the other scroll methods take their own animated flag.
     */
    private boolean scrollWithAnimation;
    private int upperThreshold;
    private int lowerThreshold;
    /**
     * The pull offset last passed to onScrollBy, so each new report can be turned into a change.
     */
    private int pullOffset;

    public ListRecyclerView(ModuleContext context) {
        super(context);
        list = new com.dorrobex.c.a.a.j(context.getContext());
        // onScrollDirectionChanged later sets the orientation on this same manager.
        layoutManager = new com.dorrobex.c.a.a.n(1, com.dorrobex.c.a.a.j.h.VERTICAL);
        list.setLayoutManager(layoutManager);
        adapter = new ListAdapter(context);
        list.setAdapter(adapter);
        list.setVerticalScrollBarEnabled(true);
        // Both callbacks read scrollEventListener when they fire, so a listener set after
        // construction still receives them.
        list.addOnScrollListener(new com.dorrobex.c.a.a.j.m() {
            @Override
            public void a(com.dorrobex.c.a.a.j recyclerView, int newState) {
                if (scrollEventListener != null) {
                    scrollEventListener.a(recyclerView, newState);
                }
            }

            @Override
            public void a(com.dorrobex.c.a.a.j recyclerView, int dx, int dy) {
                if (scrollEventListener != null) {
                    scrollEventListener.a(recyclerView, dx, dy);
                }
            }
        });
        // addViewInLayout adds the list without going through the addView override below and
        // without requesting a layout.
        addViewInLayout(list, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Cells become templates, header and footer items; the list itself is this view's child. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Template, header and footer views keep the page's layout params but are not added as
        // children here; the adapter shows them instead.
        if (child instanceof CellView) {
            child.setLayoutParams(params);
            adapter.addTemplate((CellView) child);
        } else if (child instanceof ListHeaderView) {
            child.setLayoutParams(params);
            adapter.setHeader(child);
        } else if (child instanceof ListFooterView) {
            child.setLayoutParams(params);
            adapter.setFooter(child);
        } else if (child instanceof RefresherView) {
            // A refresher child turns bounce on before it is attached as the custom refresher, and
            // it is not added as a plain child.
            setBounceEnabled(true);
            attachCustomRefresher((RefresherView) child);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    public void removeView(View view) {
        // Removal is routed through attachView, which undoes each addView branch.
        attachView(view);
    }

    /** ChildAttacher: the page removes a child. */
    @Override
    public void attachView(View view) {
        // Each branch matches one in addView; any other view, a refresher included, goes to
        // super.removeView.
        if (view instanceof CellView) {
            adapter.removeTemplate((CellView) view);
        } else if (view instanceof ListHeaderView) {
            adapter.removeHeader(view);
        } else if (view instanceof ListFooterView) {
            adapter.removeFooter(view);
        } else {
            super.removeView(view);
        }
    }

    /** New children always go to the end. */
    @Override
    public int refreshPosition() {
        return getChildCount();
    }

    public com.dorrobex.c.a.a.j.h getLayoutManager() {
        return layoutManager;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Scroll ability is the inner list's; isAtTop and isAtBottom ask the list the same way.
        return list.canScrollVertically(direction);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return list.canScrollHorizontally(direction);
    }

    @SuppressWarnings("unchecked")
    public void setData(List data) {
        // The rows are copied into a new list, so the caller's later edits do not reach the
        // adapter and the in-place edits below never touch the caller's list; null gives an empty
        // list.
        adapter.setData(data == null ? new ArrayList<Object>() : new ArrayList<Object>(data));
        if (scrollEventListener != null) {
            scrollEventListener.resetOffsets();
        }
    }

    /** A missing index (Integer.MIN_VALUE) or one past the end appends. */
    @SuppressWarnings("unchecked")
    public void insertItems(Integer index, List data) {
        List<Object> rows = adapter.getData();
        // With 3 rows, index 1 inserts before the second row, while index 5, -1 or null appends at
        // 3.
        int at = index == null || index < 0 || index > rows.size() ? rows.size() : index;
        rows.addAll(at, data);
        adapter.notifyDataSetChanged();
    }

    /** Removes the rows at the indexes; unknown indexes are skipped. */
    public void removeItems(List<Integer> indexes) {
        List<Object> rows = adapter.getData();
        // Removing from the highest index down keeps the lower indexes valid: [1, 3] on 5 rows
        // removes row 3, then row 1. A repeated index is applied twice and removes the row that
        // moved into its place.
        List<Integer> sorted = new ArrayList<>(indexes);
        Collections.sort(sorted, Collections.<Integer>reverseOrder());
        for (Integer index : sorted) {
            if (index != null && index >= 0 && index < rows.size()) {
                // The int cast selects removal by position, not removal of an equal Integer.
                rows.remove((int) index);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** Removes count rows from index; no count removes one. */
    public void removeRange(int index, Integer count) {
        List<Object> rows = adapter.getData();
        if (index < 0 || index >= rows.size()) {
            return;
        }
        // The count is clipped to the rows left. Index 2 with count 10 on 5 rows clears rows 2 to
        // 4, and a null or non-positive count clears row 2 only.
        int end = Math.min(rows.size(), index + (count == null || count < 1 ? 1 : count));
        // Clearing the subList view removes the range from the adapter's list itself.
        rows.subList(index, end).clear();
        adapter.notifyDataSetChanged();
    }

    public void updateItem(int index, Object item) {
        List<Object> rows = adapter.getData();
        if (index >= 0 && index < rows.size()) {
            rows.set(index, item);
            adapter.notifyDataSetChanged();
        }
    }

    /** Binds the rows again, e.g. after the script changed them in place. */
    public void updateRange(int index, int count) {
        // The range is only checked, not read; a valid start with a positive count rebinds every
        // row.
        if (index >= 0 && index < adapter.getData().size() && count > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    public void scrollToUpper(boolean animated) {
        list.scrollToOffset(0, animated);
    }

    public void scrollToLower(boolean animated) {
        list.scrollToOffset(Integer.MAX_VALUE, animated);
    }

    /** Scrolls the row to the top, centre or bottom of the list (gravity); 0 scrolls the least. */
    public void scrollToItem(int index, int gravity, boolean animated) {
        // When no holder is found for the row's position, nothing scrolls.
        com.dorrobex.c.a.a.j.w holder = list.findViewHolderForAdapterPosition(adapter.toPosition(index));
        if (holder == null) {
            return;
        }
        View item = holder.c;
        int top = item.getTop();
        int viewport = list.getHeight();
        int offset;
        switch (gravity) {
            case Gravity.TOP:
                offset = top;
                break;
            case Gravity.CENTER:
                // Centring: top 400, height 100 and viewport 600 give 400 - (600 - 100) / 2 = 150.
                offset = top - (viewport - item.getHeight()) / 2;
                break;
            case Gravity.BOTTOM:
                offset = item.getBottom() - viewport;
                break;
            default:
                // Gravity 0, or any value not handled above, scrolls only if the row sticks out.
                // It goes to the row's top when it starts above scrollY, and to its bottom edge
                // when it ends below the viewport. For example, scrollY 0 with viewport 600 and a
                // row ending at 650 gives offset 50.
                int scrollY = list.getScrollY();
                if (top < scrollY) {
                    offset = top;
                } else if (item.getBottom() > scrollY + viewport) {
                    offset = item.getBottom() - viewport;
                } else {
                    return;
                }
        }
        list.scrollToOffset(offset, animated);
    }

    public void scrollTo(int x, int y, boolean animated) {
        // A horizontal list takes x and a vertical one takes y; the other coordinate is dropped.
        list.scrollToOffset(isHorizontal() ? x : y, animated);
    }

    /** Brings the row into view, offset from its start, unless it is shown whole already. */
    public void revealItem(int index, int offset, int gravity, boolean animated) {
        // Integer.MIN_VALUE stands for no gravity and becomes 0, the least-scroll case of
        // scrollToItem.
        scrollToItem(index, gravity == Integer.MIN_VALUE ? 0 : gravity, animated);
    }

    /** Scrolls to the row whose cell holds the view with the id. */
    public void scrollIntoView(String id) {
        View target = getHost().getRegistry().getTyped(id, View.class);
        // Walks up from the view with the id to the list's direct child, the item holding it; a
        // view outside the list ends as null and nothing scrolls.
        while (target != null && target.getParent() != list) {
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        if (target != null) {
            // The adapter position becomes a data index, so the header or footer gives -1 and is
            // not scrolled to.
            int index = adapter.toDataIndex(list.getChildAdapterPosition(target));
            if (index >= 0) {
                scrollToItem(index, Gravity.TOP, scrollWithAnimation);
            }
        }
    }

    public void setItemClickListener(ItemClickCallback callback) {
        // The adapter is notified so that its bind step sets, or clears, the listeners on rows
        // already shown.
        adapter.setClickCallback(callback);
        adapter.notifyDataSetChanged();
    }

    public ScrollEventListener getScrollEventListener() {
        return scrollEventListener;
    }

    public void setScrollEventListener(ScrollEventListener listener) {
        this.scrollEventListener = listener;
    }

    public RefresherController getRefresherController() {
        return refresherController;
    }

    public void setRefresherController(RefresherController controller) {
        this.refresherController = controller;
    }

    /** The last visible row of each column. */
    public int[] getLastPositions() {
        // The array from the list is rewritten in place, and negative positions, the header and
        // the footer all become -1.
        int[] last = list.findVisiblePositions()[1];
        for (int i = 0; i < last.length; i++) {
            last[i] = last[i] < 0 ? -1 : adapter.toDataIndex(last[i]);
        }
        return last;
    }

    public Integer[] getFirstVisibleIndexes() {
        return toDataIndexes(list.findVisiblePositions()[0]);
    }

    public Integer[] getLastVisibleIndexes() {
        return toDataIndexes(list.findVisiblePositions()[1]);
    }

    private Integer[] toDataIndexes(int[] positions) {
        Integer[] indexes = new Integer[positions.length];
        for (int i = 0; i < positions.length; i++) {
            // Boxed copy of the positions; negative positions, the header and the footer give -1,
            // as in getLastPositions.
            indexes[i] = positions[i] < 0 ? -1 : adapter.toDataIndex(positions[i]);
        }
        return indexes;
    }

    public int getScrollLeft() {
        return list.getScrollX();
    }

    public int getScrollTop() {
        return list.getScrollY();
    }

    public int getScrollHeight() {
        // A vertical list reports its content length but never less than its visible height:
        // content 300 in a 600-high list gives 600.
        return isHorizontal() ? list.getHeight() : Math.max(list.getContentLength(), list.getHeight());
    }

    public int getScrollWidth() {
        // The horizontal counterpart of getScrollHeight: the content length along x, at least the
        // visible width.
        return isHorizontal() ? Math.max(list.getContentLength(), list.getWidth()) : list.getWidth();
    }

    public boolean isScrollAnimated() {
        return scrollWithAnimation;
    }

    public void setScrollWithAnimation(boolean animated) {
        this.scrollWithAnimation = animated;
    }

    @Override
    public void onScrollDirectionChanged(int direction) {
        // Direction 0 is horizontal; any other value makes the list vertical.
        layoutManager.setOrientation(direction == 0 ? com.dorrobex.c.a.a.j.h.HORIZONTAL : com.dorrobex.c.a.a.j.h.VERTICAL);
    }

    public void setScrollbarEnabled(boolean enabled) {
        // Only the bar along the scroll axis can show; disabling hides both.
        list.setVerticalScrollBarEnabled(enabled && !isHorizontal());
        list.setHorizontalScrollBarEnabled(enabled && isHorizontal());
    }

    public void setBouncesEnabled(boolean enabled) {
        setBounceEnabled(enabled);
    }

    public void setEnableBackToTop(boolean enabled) {
        setBackToTopEnabled(enabled);
    }

    public void setScrollEnabled(boolean enabled) {
        list.setScrollEnabled(enabled);
    }

    public void setUpperThreshold(int threshold) {
        this.upperThreshold = threshold;
    }

    public void setLowerThreshold(int threshold) {
        this.lowerThreshold = threshold;
    }

    public void setCellTypeKey(String key) {
        adapter.setCellTypeKey(key);
    }

    @Override
    protected boolean isAtTop() {
        // At the top when the inner list cannot scroll up (direction -1); isAtBottom uses
        // direction 1.
        return !list.canScrollVertically(-1);
    }

    @Override
    protected boolean isAtBottom() {
        return !list.canScrollVertically(1);
    }

    @Override
    protected void onScrollStart() {
        // The container's scroll phases map onto the controller: start refreshes, change reports
        // refresh idle, end restores, and stop reports restore idle.
        if (refresherController != null) {
            refresherController.refresh();
        }
    }

    @Override
    protected void onScrollChanged() {
        if (refresherController != null) {
            refresherController.onRefreshIdle();
        }
    }

    @Override
    protected void onScrollEnd() {
        if (refresherController != null) {
            refresherController.restore();
        }
    }

    @Override
    protected void onScrollStop() {
        if (refresherController != null) {
            refresherController.onRestoreIdle();
        }
    }

    /** The pull is reported as a scroll above the top: the change of the pull offset is added. */
    @Override
    protected void onScrollTo(int x, int y) {
        onScrollBy(x, y);
    }

    @Override
    protected void onScrollBy(int dx, int dy) {
        // Only the change since the last report is passed on: pulls of 10 and then 25 report 10
        // and then 15, and an unchanged offset reports nothing.
        if (scrollEventListener != null && dy != pullOffset) {
            scrollEventListener.accumulateScroll(0, dy - pullOffset);
        }
        // Stored even without a listener, so one set during a pull receives changes from the
        // current offset.
        pullOffset = dy;
    }

    @Override
    public String toString() {
        return "[list-view]";
    }
}
