/*
 * Connects CompoundButton check changes to a script event through a CheckedChangeListener kept in
 * a listener group fetched by the script object's id. Enabling adds a listener to the group,
 * disabling removes it by class, and each check change calls the script with the new state and the
 * view's node detail.
 */
package com.dorrobex.a.i.event;

import android.widget.CompoundButton;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.core.node.EventDetail;
import com.dorrobex.ui.ViewBuilder;

/**
 * CompoundButton 状态变化
 */
public class CheckedChangeBinder {

    public static void bind(ModuleContext context, CompoundButton compoundButton, String eventName, boolean eventEnabled, ScriptObject scriptObject) {
        ListenerGroup listeners = context.getComponentStore().obtain(scriptObject.getObjectId(), ListenerGroup.class);
        if (eventEnabled) {
            final EventDetail eventDetail = ViewBuilder.getNodeInfo(compoundButton);
            final CheckedChangeListener listener = new CheckedChangeListener(eventName, scriptObject, eventDetail);
            // At most one listener of this class is kept per group: binding again with another
            // event name keeps the old listener and discards the new one.
            if (!listeners.contains(CheckedChangeListener.class)) {
                listeners.add(listener);
            }
        } else {
            // Removal is by class, so it works without a reference to the listener that was added.
            listeners.remove(CheckedChangeListener.class);
        }
    }

    private static class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private final String eventName;
        private final ScriptObject eventHandler;
        private final EventDetail target;

        private CheckedChangeListener(String eventName, ScriptObject eventHandler, EventDetail target) {
            this.eventName = eventName;
            this.eventHandler = eventHandler;
            this.target = target;
        }

        @Override
        public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            // Without a script object nothing is sent.
            if (eventHandler != null) {
                final EventParams data = new EventParams();
                data.put("checked", checked);
                // The same boolean goes out under both "checked" and "value"; the detail is
                // attached only when the view had node info when bound.
                data.put("value", checked);
                if (target != null) {
                    data.setDetail(target);
                }
                eventHandler.callWithArgs(eventName, data);
            }
        }
    }
}
