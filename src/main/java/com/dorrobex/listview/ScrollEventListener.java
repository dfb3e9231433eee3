/*
 * Turns list scroll callbacks into script events. When the state callback reports state 0, it
 * fires scrolltolower if the last item is visible, or scrolltoupper if the list cannot scroll
 * further up. The delta callback skips its first call, then adds each delta to running offsets. If
 * scroll events are enabled, it emits a scroll event with the offsets, the deltas and the scroll
 * sizes. Every flag starts off, and setting any of them retries the emitter lookup if the
 * constructor found none.
 */
package com.dorrobex.listview;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.style.StyleResolver;
import com.dorrobex.a.i.event.EventParams;

public class ScrollEventListener extends com.dorrobex.c.a.a.j.m {

    private ModuleContext context;
    private final ListRecyclerView listView;
    private ScriptObject emitter;
    private boolean scrollToUpperEnabled;
    private boolean scrollToLowerEnabled;
    private boolean scrollEventEnabled;
    /**
     * Drops the first delta callback so it is never added into the offsets.
     */
    private boolean skipFirstScroll = true;
    private com.dorrobex.c.a.a.j.h layoutManager;

    private final EventParams eventData = new EventParams();

    public ScrollEventListener(ModuleContext context, ListRecyclerView listView) {
        this.context = context;
        this.listView = listView;
        this.emitter = context.getRegistry().getStyle(this.listView);
        this.layoutManager = listView.getLayoutManager();
    }

    private final boolean isAtLastItem() {
        int[] lastIndex = listView.getLastPositions();

        // Compared against one less than the count the layout manager returns. With 20 items, a
        // last position of 19 means the tail is visible.
        int itemCount = layoutManager.F();
        int tailItemIndex = itemCount - 1;

        for (int index : lastIndex) {
            if (index == tailItemIndex)
                return true;
        }
        return false;
    }

    private void fireScrollToLower() {
        // The flag and emitter are checked before throttlePassed, so a disabled event never
        // touches the shared timer.
        if (scrollToLowerEnabled && emitter != null && throttlePassed()) {
            emitter.callWithArgs("scrolltolower", null);
        }
    }

    private void fireScrollToUpper() {
        if (scrollToUpperEnabled && emitter != null && throttlePassed()) {
            emitter.callWithArgs("scrolltoupper", null);
        }
    }

    private void ensureEmitter() {
        if (emitter == null) {
            emitter = context.getRegistry().getStyle(listView);
        }
    }

    private long lastEventTime;

    /**
     * lastEventTime is updated even when the check fails, and scrolltoupper and scrolltolower
     * share it. For example, with calls at 1000, 1150 and 1300 ms after a pass at 1000, both later
     * calls fail, because each gap is only 150 ms.
     */
    private boolean throttlePassed() {
        long now = System.currentTimeMillis();
        boolean passed = (now - lastEventTime) > 200;
        lastEventTime = now;

        return passed;
    }

    @Override
    public void a(com.dorrobex.c.a.a.j recyclerView, int newState) {
        // 滚动停止后判断是否到达底部或顶部
        if (newState == 0) {
            // Lower is checked first. If the last item is visible and the list also cannot scroll
            // up, only scrolltolower is attempted.
            if (isAtLastItem()) {
                fireScrollToLower();
            } else if (!recyclerView.canScrollVertically(-1)) {
                fireScrollToUpper();
            }
        }
    }

    private int offsetX, offsetY;

    public final void resetOffsets() {
        // Clears only the offsets. skipFirstScroll stays as it is.
        this.offsetX = 0;
        this.offsetY = 0;
    }

    @Override
    public void a(com.dorrobex.c.a.a.j recyclerView, int dx, int dy) {

        if (skipFirstScroll) {
            skipFirstScroll = false;
            return;
        }
        accumulateScroll(dx, dy);
    }

    /**
     * Offsets accumulate in dp from the scroll deltas; deltaX and deltaY report the step of
     * this scroll, converted the same way as x and y.
     */
    public final void accumulateScroll(int deltaX, int deltaY) {
        // Offsets accumulate even while scroll events are disabled, so enabling them later reports
        // the full position.
        offsetX += deltaX;
        offsetY += deltaY;

        if (scrollEventEnabled && emitter != null) {

            int x = StyleResolver.dpToPxInt(offsetX);
            int y = StyleResolver.dpToPxInt(offsetY);

            // One EventParams instance is reused for every scroll event.
            eventData.put("x", x);
            eventData.put("y", y);
            eventData.put("scrollLeft", x);
            eventData.put("scrollTop", y);
            eventData.put("deltaX", StyleResolver.dpToPxInt(deltaX));
            eventData.put("deltaY", StyleResolver.dpToPxInt(deltaY));

            int sh = StyleResolver.dpToPxInt(listView.getScrollHeight()),
                    sw = StyleResolver.dpToPxInt(listView.getScrollWidth());

            eventData.put("scrollHeight", sh);
            eventData.put("scrollWidth", sw);

            emitter.callWithArgs("scroll", eventData);
        }
    }

    public final void setScrollToLowerEnabledFlag(boolean state) {
        scrollToLowerEnabled = state;
        ensureEmitter();
    }

    public final void setScrollToUpperEnabledFlag(boolean state) {
        this.scrollToUpperEnabled = state;
        ensureEmitter();
    }

    public final void setScrollEventEnabled(boolean enable) {
        scrollEventEnabled = enable;
        ensureEmitter();
    }

    public final int getOffsetX() {
        return offsetX;
    }

    public final int getOffsetY() {
        return offsetY;
    }
}
