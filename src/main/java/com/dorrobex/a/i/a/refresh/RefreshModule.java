/*
 * Registers the "refresh" component. It creates a RefreshLayout per node, returns one shared
 * RefreshAttrs for styling, and turns the "statechange" and "pulling" event flags into script
 * events. When either flag changes, a StateNotifier is created on demand, bound to the node's
 * script object and installed as the layout's callback. The layout then drives the notifier
 * through its lifecycle calls, and the notifier emits only the event kinds whose flags are
 * enabled. Other flags fall through to the base component.
 */
package com.dorrobex.a.i.a.refresh;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ComponentNode;
import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.style.StyleResolver;
import com.dorrobex.ui.BaseViewComponent;
import com.dorrobex.a.i.event.EventParams;

public class RefreshModule extends BaseViewComponent {
    private final RefreshAttrs attrs;

    public RefreshModule(ModuleContext moduleContext) {
        super(moduleContext);

        attrs = new RefreshAttrs(moduleContext);
    }

    private StateNotifier getNotifier(RefreshLayout refresh) {
        // The cast expects any callback already on the layout to be a StateNotifier installed
        // here; null means this is the first flag change for the view.
        StateNotifier notifier = (StateNotifier) refresh.getCallback();

        if (notifier == null) {
            // The emitter is captured once, when the notifier is created, so all later events go
            // to that same script object.
            final ScriptObject emitter = getHost().getRegistry().getStyle(refresh);
            notifier = new StateNotifier(emitter);
            refresh.setCallback(notifier);
        }

        return notifier;
    }


    private void onStateChange(String nodeId, RefreshLayout refresh, String event, boolean enable) {
        getNotifier(refresh).setStateEnabled(enable);
    }

    private void onPulling(String nodeId, RefreshLayout refresh, String event, boolean enable) {
        getNotifier(refresh).setPullingEnabled(enable);
    }

    @Override
    public String getType() {
        return "refresh";
    }

    @Override
    public View createView(StyleMap styles) {
        return createRefreshLayout(styles);
    }

    public RefreshLayout createRefreshLayout(StyleMap styles) {
        return new RefreshLayout(getHost());
    }

    @Override
    public ComponentNode getCallbacks(Object view) {
        // The same RefreshAttrs instance is returned for every view.
        return getAttrs((RefreshLayout) view);
    }

    public RefreshAttrs getAttrs(RefreshLayout view) {
        return attrs;
    }

    @Override
    public void onFlagChange(String nodeId, View view, String flag, boolean newValue) {
        dispatchEvent(nodeId, (RefreshLayout) view, flag, newValue);
    }

    public void dispatchEvent(String nodeId, RefreshLayout refresh, String event, boolean enable) {
        // Both flags live on one notifier, so toggling one kind leaves the other kind's setting
        // unchanged.
        if ("statechange".equals(event)) {
            onStateChange(nodeId, refresh, event, enable);
        } else if ("pulling".equals(event)) {
            onPulling(nodeId, refresh, event, enable);
        } else {
            super.onFlagChange(nodeId, refresh, event, enable);
        }
    }


    /**
     * A single EventParams is reused and cleared before each emit, so every event carries only its
     * own key.
     */
    class StateNotifier implements RefreshCallback {
        boolean stateEnabled;
        boolean pullingEnabled;
        EventParams params;
        ScriptObject emitter;

        StateNotifier(ScriptObject emitter) {
            this.emitter = emitter;
            this.params = new EventParams();
        }

        @Override
        public void reset() {
            if (stateEnabled && emitter != null) {
                params.clear();
                params.put("state", "normal");
                emitter.callWithArgs("statechange", params);
            }
        }

        @Override
        public void drag(int dy) {
            if (stateEnabled && emitter != null) {
                params.clear();
                // An offset of 0 reports "normal"; any other value, positive or negative, reports
                // "dragging".
                params.put("state", dy == 0 ? "normal" : "dragging");
                emitter.callWithArgs("statechange", params);
            }
        }

        @Override
        public void startRefreshing() {
            if (stateEnabled && emitter != null) {
                params.clear();
                params.put("state", "refreshing");
                emitter.callWithArgs("statechange", params);
            }
        }

        @Override
        public void pull(int distance) {
            if (pullingEnabled && emitter != null) {
                params.clear();
                // The sign is dropped before conversion, so distances of 30 and -30 both report
                // dpToPxInt(30).
                params.put("distance", StyleResolver.dpToPxInt(Math.abs(distance)));
                emitter.callWithArgs("pulling", params);
            }
        }

        /**
         * Finishing emits no event.
         */
        @Override
        public void finish() {

        }

        void setStateEnabled(boolean stateEnabled) {
            this.stateEnabled = stateEnabled;
        }

        void setPullingEnabled(boolean pullingEnabled) {
            this.pullingEnabled = pullingEnabled;
        }
    }
}
