/*
 * Registers the "navigator" component. It creates NavigatorView instances, exposes one shared
 * NavigatorAttributes for attribute updates, and turns script event-flag changes into enabled
 * flags on a per-view NavigatorCallback. Flags of type "success", "fail" and "complete" are
 * handled here; any other flag type goes to the base component.
 */
package com.dorrobex.navigator;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ComponentNode;
import com.dorrobex.ui.BaseViewComponent;

public class NavigatorModule extends BaseViewComponent {
    /**
     * One instance serves every view this module creates and holds no per-view state, which is why
     * getAttributes can ignore its argument.
     */
    private final NavigatorAttributes attributes;

    public NavigatorModule(ModuleContext context) {
        super(context);
        this.attributes = new NavigatorAttributes(context);
    }

    private void enableSuccess(NavigatorView view, boolean enabled) {
        NavigatorCallback callback = obtainCallback(view);
        callback.setSuccessEnabled(enabled);
    }

    /**
     * Creates the callback on first use and stores it on the view. Later flag changes for the same
     * view then update the same object, and the view's navigateWithCallback sees them.
     */
    private NavigatorCallback obtainCallback(NavigatorView view) {
        NavigatorCallback cb = view.getCallback();
        if (null == cb) {
            cb = new NavigatorCallback(getHost(), view);
            view.setCallback(cb);
        }
        return cb;
    }

    private void enableFail(NavigatorView view, boolean enabled) {
        NavigatorCallback callback = obtainCallback(view);
        callback.setFailEnabled(enabled);
    }

    private void enableComplete(NavigatorView view, boolean enabled) {
        NavigatorCallback callback = obtainCallback(view);
        callback.setCompleteEnabled(enabled);
    }

    @Override
    public View createView(StyleMap style) {
        return createNavigator(style);
    }

    @Override
    public ComponentNode getCallbacks(Object object) {
        return getAttributes((NavigatorView) object);
    }

    public NavigatorAttributes getAttributes(NavigatorView view) {
        return attributes;
    }

    @Override
    public String getType() {
        return "navigator";
    }

    @Override
    public void onFlagChange(String name, View view, String type, boolean enabled) {
        dispatchEvent(name, (NavigatorView) view, type, enabled);
    }

    public void dispatchEvent(String name, NavigatorView view, String type, boolean enabled) {
        switch (type) {
            case "success":
                enableSuccess(view, enabled);
                break;
            case "fail":
                enableFail(view, enabled);
                break;
            case "complete":
                enableComplete(view, enabled);
                break;
            default:
                // Unhandled types go to the base implementation directly, not back through this
                // class's onFlagChange, so no loop forms.
                super.onFlagChange(name, view, type, enabled);
        }
    }

    public NavigatorView createNavigator(StyleMap style) {
        // The style map is not used here; attributes arrive afterwards through
        // NavigatorAttributes.
        return new NavigatorView(getHost());
    }
}
