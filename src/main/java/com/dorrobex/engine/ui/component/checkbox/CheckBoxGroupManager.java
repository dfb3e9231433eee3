package com.dorrobex.engine.ui.component.checkbox;

import android.widget.CompoundButton;

import com.dorrobex.a.i.event.CheckedChangeBinder;
import com.dorrobex.a.i.event.ListenerGroup;
import com.dorrobex.checkbox.CheckBoxView;
import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ComponentNode;
import com.dorrobex.ui.BaseViewComponent;
import com.dorrobex.ui.binding.CompoundButtonBinder;

/**
 * The single "checkbox" (the group is checkbox.CheckBoxManager): a CheckBoxView whose checked,
 * value, color and icons come from CompoundButtonBinder; "change" sends {checked, value}. The radio
 * and switch components build on it with their own views.
 */
public class CheckBoxGroupManager<T extends CompoundButton> extends BaseViewComponent<T> {
    private final CompoundButtonBinder<T> binder;

    public CheckBoxGroupManager(ModuleContext context) {
        super(context);
        binder = new CompoundButtonBinder<T>(context);
    }

    @Override
    public String getType() {
        return "checkbox";
    }

    @Override
    @SuppressWarnings("unchecked")
    protected T createView(StyleMap options) {
        return (T) new CheckBoxView(getContext());
    }

    @Override
    public ComponentNode getCallbacks(Object view) {
        return binder;
    }

    /**
     * The button's one checked-change listener is the group kept under its id, to which the
     * "change" binding adds its listener.
     */
    @Override
    public void onAttach(String id, T view) {
        super.onAttach(id, view);
        view.setOnCheckedChangeListener(getHost().getComponentStore().obtain(id, ListenerGroup.class));
    }

    @Override
    protected void onFlagChange(String id, T view, String event, boolean enabled) {
        if ("change".equals(event)) {
            CheckedChangeBinder.bind(getHost(), view, event, enabled, getViewInfo(view));
        } else {
            super.onFlagChange(id, view, event, enabled);
        }
    }
}
