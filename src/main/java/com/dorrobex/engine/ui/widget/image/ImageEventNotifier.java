/*
 * Emits load and error events for one ImageWidget to a script object, only for the kinds that have
 * been enabled. ImageWidget calls notifyLoaded or notifyError when a request ends. The enable
 * setters also replay an outcome that already happened, judged from the widget's state (2 loaded,
 * 3 failed). Once one event has been sent, no replay happens.
 */
package com.dorrobex.engine.ui.widget.image;

import android.graphics.drawable.Drawable;

import com.dorrobex.core.node.EventDetail;
import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.ui.ViewBuilder;
import com.dorrobex.a.i.event.EventParams;

class ImageEventNotifier {
    /**
     * Set by any dispatch, even one with no listener, and never cleared, so enabling a flag
     * afterwards cannot replay.
     */
    private boolean dispatched;
    private boolean errorEnabled;
    private EventDetail key;
    private ScriptObject listener;
    private boolean loadEnabled;
    private ImageWidget widget;

    public ImageEventNotifier(ImageWidget view, ScriptObject viewInfo) {
        this.widget = view;
        this.listener = viewInfo;
        this.key = ViewBuilder.getNodeInfo(view);
    }

    private void dispatchEvent(boolean load, int width, int height) {
        this.dispatched = true;
        if (this.listener != null) {
            EventParams params = new EventParams();
            params.setDetail(this.key);
            params.putInt("width", width);
            params.putInt("height", height);
            Integer index = ViewBuilder.getViewIndex(this.widget);
            // The index entry is added only when the view has one.
            if (index != null) {
                params.put("index", index);
            }
            this.listener.emit(load ? "load" : "error", params);
        }
    }

    public void notifyError() {
        if (this.errorEnabled) {
            dispatchEvent(false, 0, 0);
        }
    }

    public void notifyLoaded(int width, int height) {
        if (this.loadEnabled) {
            dispatchEvent(true, width, height);
        }
    }

    // Reports a load that already finished before the listener was enabled.
    public void setLoadEnabled(boolean enable) {
        this.loadEnabled = enable;
        // State 2 is set just before a successful image is shown. The replay reports the
        // drawable's intrinsic size without the dpToPxInt conversion the live path applies, and
        // 0x0 when there is no drawable.
        if (!this.dispatched && this.widget.getState() == 2) {
            Drawable drawable = this.widget.getDrawable();
            notifyLoaded(drawable != null ? drawable.getIntrinsicWidth() : 0, drawable != null ? drawable.getIntrinsicHeight() : 0);
        }
    }

    public void setErrorEnabled(boolean enable) {
        this.errorEnabled = enable;
        // State 3 is set when the load fails.
        if (!this.dispatched && this.widget.getState() == 3) {
            notifyError();
        }
    }
}
