/*
 * Holds the script-side callback object for one NavigatorView and decides which of its "success",
 * "fail" and "complete" methods may fire. Each method stays off until NavigatorModule turns it on.
 * The view calls dispatchResult right after a navigation request and dispatchComplete later.
 */
package com.dorrobex.navigator;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.a.buffer.ScriptObject;

class NavigatorCallback {
    private ModuleContext context;
    private final NavigatorView view;
    private ScriptObject callback;
    private boolean successEnabled;
    private boolean failEnabled;
    private boolean completeEnabled;

    NavigatorCallback(ModuleContext context, NavigatorView view) {
        this.context = context;
        this.view = view;
        // Looked up once, at construction; if the registry has no entry for the view, every
        // dispatch returns without doing anything.
        callback = context.getRegistry().getStyle(view);
    }

    void dispatchComplete() {
        if (null == callback) {
            return;
        }
        if (completeEnabled) {
            callback.callMethod("complete", null);
        }
    }

    void setSuccessEnabled(boolean successEnabled) {
        this.successEnabled = successEnabled;
    }

    void setFailEnabled(boolean failEnabled) {
        this.failEnabled = failEnabled;
    }

    void setCompleteEnabled(boolean completeEnabled) {
        this.completeEnabled = completeEnabled;
    }

    void dispatchResult(boolean result) {
        if (null == callback) {
            return;
        }
        // A result fires at most one of success or fail, and only if that kind is enabled.
        if (successEnabled && result) {
            callback.callMethod("success", null);
        }
        if (failEnabled && !result) {
            callback.callMethod("fail", null);
        }
    }
}
