package com.dorrobex.engine.ui.component.toggle;

import android.content.Context;
import android.widget.Switch;

import com.dorrobex.a.i.event.FormValue;
import com.dorrobex.component.ComponentView;
import com.dorrobex.component.NodeHost;
import com.dorrobex.drawable.shape.MutableStateListDrawable;
import com.dorrobex.ui.ViewBuilder;

/**
 * A switch. Its background is an empty state list, so "icon" and "selectedIcon" can fill it.
 */
public class ToggleView extends Switch implements NodeHost, ComponentView {

    public ToggleView(Context context) {
        super(context);
        setBackground(new MutableStateListDrawable());
    }

    @Override
    public int getType() {
        return 0;
    }

    /** A switch always gives its state to the form. */
    @Override
    public FormValue getNode() {
        String name = ViewBuilder.getComponentId(this);
        // A switch with no component id gives nothing to the form. An unchecked switch still
        // reports false.
        return name == null ? null : new FormValue(name, isChecked());
    }

    @Override
    public void refresh() {
        // Refresh always unchecks the switch, whatever state it started in.
        setChecked(false);
    }

    @Override
    public String toString() {
        return "[switch]";
    }
}
