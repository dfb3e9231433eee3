/*
 * Turns raw scroll and overscroll callbacks from a scroll view into script events. scroll reports
 * position and content size, and scrolltoupper and scrolltolower fire when an edge or threshold is
 * reached. Each event type is gated by its own flag, set by the owning component. Each also needs
 * the script listener looked up from the context registry at construction. The two edge events
 * share one 200 ms throttle, while scroll events are not throttled.
 */
package com.dorrobex.scroll;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.page.ScrollConstants;
import com.dorrobex.style.StyleResolver;
import com.dorrobex.a.i.event.EventParams;

class ScrollEventEmitter {
    /**
     * Previous overscroll position and the last offset along the scroll axis, compared against
     * each new callback.
     */
    private int overScrollX, overScrollY, lastScrollPos;

    private boolean upperEnabled;
    private boolean lowerEnabled;
    private boolean scrollEventsEnabled;

    private ModuleContext context;
    private final ScrollView2 scrollView;
    private final EventParams params = new EventParams();

    private ScriptObject listener;

    private int upperThreshold = 0;
    private int lowerThreshold = 0;
    private long lastEmitTime;


    public ScrollEventEmitter(ModuleContext context, ScrollView2 scrollView) {
        this.context = context;
        this.scrollView = scrollView;
        this.listener = context.getRegistry().getStyle(this.scrollView);
    }

    /**
     * Returns true only when more than 200 ms have passed since the previous call from either edge
     * event. The timestamp is updated on every call, whether it emits or not, so a burst of calls
     * spaced under 200 ms apart keeps suppressing.
     */
    private boolean shouldEmit() {
        long time = System.currentTimeMillis();
        boolean emit = time - lastEmitTime > 200;
        lastEmitTime = time;
        return emit;
    }

    void emitScrollToLower() {
        if (lowerEnabled && this.listener != null && shouldEmit()) {
            this.listener.callWithArgs("scrolltolower", null);
        }
    }

    public void setUpperThreshold(int threshold) {
        this.upperThreshold = threshold;
    }

    final void emitScroll(int scrollX, int scrollY) {
        if (!scrollEventsEnabled || this.listener == null){
            return;
        }
        // Positions are converted with dpToPxInt before they reach the script. The deltas are
        // always reported as 0.
        int xPx = StyleResolver.dpToPxInt(scrollX);
        int yPx = StyleResolver.dpToPxInt(scrollY);

        params.put("scrollLeft", xPx);
        params.put("scrollTop", yPx);
        params.put("x", xPx);
        params.put("y", yPx);
        params.put("deltaX", 0);
        params.put("deltaY", 0);
        int scrollHeight = StyleResolver.dpToPxInt(this.scrollView.getScrollHeight());
        int scrollWidth = StyleResolver.dpToPxInt(this.scrollView.getScrollWidth());
        params.put("scrollHeight", scrollHeight);
        params.put("scrollWidth", scrollWidth);
        this.listener.callWithArgs("scroll", params);
    }

    public final void handleScrollChanged(int scrollX, int scrollY, int oldX, int oldY) {
        emitScroll(scrollX, scrollY);
    }

    /**
     * Checks run in a fixed order: clamped at the far edge, then the near edge or upper threshold,
     * then the trailing-edge distance test. The early returns mean each callback raises at most
     * one edge event.
     */
    public final void handleOverScroll(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        boolean upward = scrollY < this.overScrollY;
        overScrollX = scrollX;
        overScrollY = scrollY;

        // traveled is the offset along the scroll axis, and overEdge says whether that axis was
        // clamped.
        int traveled = scrollView.isHorizontal() ? scrollX : scrollY;
        boolean overEdge = scrollView.isHorizontal() ? clampedX : clampedY;

        // bottom / right
        if (overEdge && traveled > 0) {
            emitScrollToLower();
            return;
        }
        // top / left
        if ((overEdge && traveled == 0) || (traveled < upperThreshold && upward)) {
            emitScrollToUpper();
            return;
        }

        // Example: content of 2000, lowerThreshold of 50 and viewport of 800 give a range of 1950.
        // At traveled 1160 the trailing edge is 1960, past the range, so scrolltolower fires if
        // the step since the last call exceeds minScrollDelta or the trailing edge sits exactly at
        // 2000.
        int length = scrollView.getContentSize();
        int range = length - lowerThreshold;
        int offset = scrollView.getViewportSize();
        int trailingEdge = traveled + offset;

        boolean belowEdge = trailingEdge >= range;
        boolean quickScroll = (traveled - lastScrollPos) > ScrollConstants.minScrollDelta || trailingEdge == length;
        boolean validScroll = belowEdge && quickScroll;

        // Updated only on this path, so the earlier returns leave the previous value in place.
        lastScrollPos = traveled;
        if (validScroll) {
            emitScrollToLower();
        }
    }


    void emitScrollToUpper() {
        if (upperEnabled && this.listener != null && shouldEmit()) {
            this.listener.callWithArgs("scrolltoupper", null);
        }
    }

    public void setLowerThreshold(int threshold) {
        this.lowerThreshold = threshold;
    }

    public void setUpperEnabled(boolean enabled) {
        this.upperEnabled = enabled;
    }

    public void setLowerEnabled(boolean enabled) {
        this.lowerEnabled = enabled;
    }

    public void setScrollEventsEnabled(boolean enabled) {
        this.scrollEventsEnabled = enabled;
    }
}
