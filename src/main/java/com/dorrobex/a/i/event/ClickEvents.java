/*
 * Binds or unbinds a script click handler on a view. One listener serves both as the view's click
 * listener and as a member of the touch group, where it records the raw position of each
 * ACTION_DOWN. On click it sends the node detail, the view's item index if it has one, and that
 * recorded point converted through TouchHandler.roundCoordinate.
 */
package com.dorrobex.a.i.event;

import android.view.MotionEvent;
import android.view.View;

import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.core.node.EventDetail;
import com.dorrobex.ui.ViewBuilder;

/**
 * 单击事件管理
 */
public class ClickEvents {

    public static void bind(View view, String name, boolean enabled, ScriptObject scriptObject, TouchListener listeners) {
        if (enabled) {
            final EventDetail eventDetail = ViewBuilder.getNodeInfo(view);
            final ClickListener listener = new ClickListener(name, scriptObject, eventDetail);
            // This replaces any click listener set on the view before.
            view.setOnClickListener(listener);
            if (listeners != null) {
                // Any earlier ClickListener in the touch group is replaced, so the point recorded
                // there belongs to the listener handling clicks.
                listeners.remove(ClickListener.class);
                listeners.add((TouchSubscriber) listener);
            }
        } else {
            // Unbinding clears the view's click listener even if it was set elsewhere.
            view.setOnClickListener(null);
            if (listeners != null) {
                listeners.remove(ClickListener.class);
            }
        }
    }

    private static class ClickListener implements View.OnClickListener, TouchSubscriber {
        private final String eventName;
        private final ScriptObject eventHandler;
        private final EventDetail target;
        // x, y
        private float[] touchPoint = new float[2];

        private ClickListener(String eventName, ScriptObject eventHandler, EventDetail target) {
            this.eventName = eventName;
            this.eventHandler = eventHandler;
            this.target = target;
        }

        @Override
        public void onClick(View view) {
            if (eventHandler != null) {
                final EventParams data = new EventParams();
                data.setDetail(target);
                Integer index = ViewBuilder.getViewIndex(view);
                // The index is added only when the view has one.
                if (index != null) {
                    data.putValue("index", index);
                }
                final double x = TouchHandler.roundCoordinate(touchPoint[0]);
                final double y = TouchHandler.roundCoordinate(touchPoint[1]);
                data.put("x", x);
                data.put("y", y);
                eventHandler.callWithArgs(eventName, data);
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchPoint[0] = event.getRawX();
                    touchPoint[1] = event.getRawY();
                    break;
            }
            // Returning false leaves the touch for the other handlers and for the view's own click
            // detection.
            return false;
        }

        @Override
        public void reset() {
        }
    }
}
