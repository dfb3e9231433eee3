/*
 * Turns touches and position changes of one MovableView into script events. The component creates
 * the tracker and sets its flags. The view forwards touch moves to onTouch, which fires the
 * current move event with rounded client and page coordinates, and bound changes to
 * dispatchChange, which fires change with the new x, y and a source name.
 */
package com.dorrobex.movableview;

import android.view.MotionEvent;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.core.node.EventDetail;
import com.dorrobex.style.StyleResolver;
import com.dorrobex.ui.ViewBuilder;
import com.dorrobex.a.i.event.EventParams;

import java.math.BigDecimal;

class TouchTracker {
    /**
     * Indexed by the source code passed to dispatchChange; a value outside 0 to 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    static final String[] SOURCES = {"touch", "touch-out-of-bounds", "out-of-bounds", "friction", ""};

    private final EventParams eventData = new EventParams();
    boolean verticalEnabled;
    boolean horizontalEnabled;
    private boolean scaleEnabled;
    private boolean changeEnabled;
    private String moveEventName = "touchmove";
    private ScriptObject listener;
    /**
     * Only created by setHorizontalEnabled or setVerticalEnabled, so one of them must run before
     * fireEvent sends an event that has a listener.
     */
    private EventParams eventDetail;
    private final EventDetail startPoint;

    private ModuleContext context;

    public TouchTracker(ModuleContext context, MovableView view) {
        this.context = context;
        this.listener = context.getRegistry().getStyle(view);
        startPoint = ViewBuilder.getNodeInfo(view);
    }

    /**
     * Converts with dpToPx, then rounds half up to two decimals; for example, a converted 3.14159
     * becomes 3.14.
     */
    static double roundCoordinate(float px) {
        float dp = StyleResolver.dpToPx(px);
        BigDecimal bd = new BigDecimal(dp);
        return bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    private void fireEvent(String event, MotionEvent ev) {
        if (listener.hasListener(event)) {
            eventDetail.setDetail(startPoint);
            // Client coordinates come from raw screen positions, page coordinates from positions
            // relative to the view.
            final double rawX = roundCoordinate(ev.getRawX());
            final double rawY = roundCoordinate(ev.getRawY());
            eventDetail.put("clientX", rawX);
            eventDetail.put("clientY", rawY);
            final double x = roundCoordinate(ev.getX());
            final double y = roundCoordinate(ev.getY());
            eventDetail.put("pageX", x);
            eventDetail.put("pageY", y);
            listener.callMethod(event, eventDetail);
        }
    }

    public void setDirection(int direction) {
        // Direction 2 selects htouchmove; every other value, including all, selects vtouchmove.
        // Until this is called, the name stays touchmove.
        moveEventName = direction == 2 ? "htouchmove" : "vtouchmove";
    }

    public final void dispatchChange(int source, int l, int t, int r, int b) {
        // Only left and top are sent, converted by dpToPxInt; right and bottom are not used. The
        // same eventData object is reused on every call.
        if (changeEnabled && listener != null) {
            final int left = StyleResolver.dpToPxInt(l);
            final int top = StyleResolver.dpToPxInt(t);
            eventData.put("x", left);
            eventData.put("y", top);
            eventData.put("source", SOURCES[source]);
            listener.callMethod("change", eventData);
        }
    }

    public void setChangeEnabled(boolean enabled) {
        this.changeEnabled = enabled;
    }

    public boolean onTouch(MotionEvent ev) {
        // Always returns false after firing, whether or not a listener handled the event.
        fireEvent(moveEventName, ev);
        return false;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setHorizontalEnabled(boolean enabled) {
        this.horizontalEnabled = enabled;
        if (eventDetail == null) {
            eventDetail = new EventParams();
        }
    }

    public void setVerticalEnabled(boolean enable) {
        this.verticalEnabled = enable;
        if (eventDetail == null) {
            eventDetail = new EventParams();
        }
    }
}
