/*
 * Turns a view's touch stream into script events: touchstart, touchmove, touchend or touchcancel,
 * and longpress, each with the view's node detail and converted raw coordinates. Every event first
 * goes through a GestureDetector. Once it reports a long press, longPressed makes onTouch return
 * true and consume the rest of the gesture until the next down resets it. An event is sent only
 * when the script object has a listener for its name. One EventParams instance is reused for every
 * event, with its fields overwritten on each send.
 */
package com.dorrobex.a.i.event;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.core.node.EventDetail;
import com.dorrobex.engine.ModuleContext;
import com.dorrobex.style.StyleResolver;
import com.dorrobex.ui.ViewBuilder;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 触摸事件, 长按事件
 */
public class TouchHandler extends BaseTouchHandler {
    private final ScriptObject eventHandler;
    private final GestureDetector gestureDetector;
    private final ModuleContext host;
    final View parentView;
    final View view;
    private final EventParams eventData = new EventParams();
    private final Map<String, Object> dataMap = new HashMap<String, Object>();
    final List<Map<String, Object>> dataList = Collections.singletonList(dataMap);
    private final Rect hitRect = new Rect();
    final int[] location;
    private boolean longPressed;
    private final EventDetail viewHandle;

    public TouchHandler(ModuleContext host, View view) {
        this.view = view;
        this.host = host;
        // The view must have a registered script object, because the sends below call it without a
        // null check.
        this.eventHandler = host.getRegistry().getStyle(view);
        this.parentView = host.getRootView();
        this.location = new int[2];
        this.gestureDetector = new GestureDetector(host.getContext(), new LongPressDetector());
        this.viewHandle = ViewBuilder.getNodeInfo(view);
    }

    // ------------------------------------
    // Long Press Check
    // ------------------------------------

    private class LongPressDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent event) {
            onLongPressed(event);
        }
    }

    private void onLongPressed(MotionEvent event) {
        longPressed = true;
        // Haptic feedback happens only when script listens for longpress, but the gesture is
        // consumed either way.
        if (eventHandler.hasListener("longpress")) {
            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            sendTouchEvent("longpress", event);
        }
    }

    /**
     * Touch event
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The detector sees every event, including the down, before the switch so it can time the
        // long press.
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The long-press flag is cleared before touchstart so a new gesture is not
                // consumed.
                resetLongPress();
                sendTouchEvent("touchstart", event);
                break;
            case MotionEvent.ACTION_MOVE:
                sendTouchEvent("touchmove", event);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dispatchTouchEnd(view, event);
                break;
        }
        // 长按之后消费后续的触摸事件
        return longPressed;
    }

    private void resetLongPress() {
        this.longPressed = false;
    }

    // ------------------------------------
    // Touch Events
    // ------------------------------------

    private void dispatchTouchEnd(View view, MotionEvent event) {
        view.getHitRect(hitRect);
        // The hit rect is in parent coordinates, so the event position is shifted by the view's
        // position: a view at x 100 touched at x 30 tests 130.
        int parentX = Math.round(view.getX() + event.getX());
        int parentY = Math.round(view.getY() + event.getY());
        // An up outside the view sends touchcancel; a CANCEL that ends inside it still sends
        // touchend.
        final String eventName = hitRect.contains(parentX, parentY) ? "touchend" : "touchcancel";
        sendTouchEvent(eventName, event);
    }

    private void sendTouchEvent(String eventName, MotionEvent event) {
        if (eventHandler.hasListener(eventName)) {
            eventData.setDetail(viewHandle);
            double x = roundCoordinate(event.getRawX());
            double y = roundCoordinate(event.getRawY());
            eventData.put("x", x);
            eventData.put("y", y);
            eventHandler.callWithArgs(eventName, eventData);
        }
    }

    /**
     * Package-private so ClickEvents uses the same conversion. The value is converted with
     * StyleResolver.dpToPx and then rounded half-up to two decimals, so 12.3456 becomes 12.35.
     */
    static double roundCoordinate(float sourceValue) {
        float value = StyleResolver.dpToPx(sourceValue);
        BigDecimal decimal = new BigDecimal(value);
        return decimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
