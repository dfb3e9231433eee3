/*
 * A container that keeps at most one radio among its descendants checked and gives the checked
 * radio's value as its form value. A RadioView reports its own check to the nearest
 * RadioGroupLayout above it, which unchecks the rest before telling its listener; getNode and
 * refresh let a form read and clear the group.
 */
package com.dorrobex.engine.ui.component.radio;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.a.i.event.FormValue;
import com.dorrobex.component.NodeHost;
import com.dorrobex.engine.ModuleContext;
import com.dorrobex.ui.ViewBuilder;
import com.dorrobex.ui.container.ContainerLayout;
import com.torlalia.jeeplus.onelogistics.R;

/**
 * The container of a radio group: at most one RadioView inside it, at any depth, is checked. Its
 * form value is the checked radio's value.
 */
public class RadioGroupLayout extends ContainerLayout implements NodeHost {

    /** Told when a radio of the group becomes the checked one. */
    public interface OnRadioCheckedListener {
        void onRadioChecked(RadioGroupLayout group, RadioView radio);
    }

    private OnRadioCheckedListener listener;

    public RadioGroupLayout(ModuleContext context) {
        super(context);
    }

    public void setListener(OnRadioCheckedListener listener) {
        this.listener = listener;
    }

    void onRadioChecked(RadioView checked) {
        // Unchecking runs before the listener, so the listener sees only the new radio checked.
        uncheckOthers(this, checked);
        if (listener != null) {
            listener.onRadioChecked(this, checked);
        }
    }

    /**
     * Descends into every child ViewGroup that is not a RadioView, including a group nested in
     * this one, and unchecks each radio it meets except the given one.
     */
    private static void uncheckOthers(ViewGroup group, RadioView checked) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioView) {
                if (child != checked) {
                    ((RadioView) child).setChecked(false);
                }
            } else if (child instanceof ViewGroup) {
                uncheckOthers((ViewGroup) child, checked);
            }
        }
    }

    /** The checked radio inside the group, or null. */
    public RadioView getChecked() {
        return findChecked(this);
    }

    /**
     * Depth-first in child order; the first checked radio found is returned, so if several are
     * checked the earliest in the tree wins.
     */
    private static RadioView findChecked(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioView && ((RadioView) child).isChecked()) {
                return (RadioView) child;
            }
            if (child instanceof ViewGroup && !(child instanceof RadioView)) {
                RadioView found = findChecked((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The value of a radio: its "value" attribute, "on" when it has none. */
    static String valueOf(RadioView radio) {
        // The value is stored as a view tag keyed by a resource id and read back as a String.
        String value = (String) radio.getTag(R.color.notification_icon_bg_color);
        return value == null ? "on" : value;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public FormValue getNode() {
        String name = ViewBuilder.getComponentId(this);
        RadioView checked = getChecked();
        // A group with no component id, or with nothing checked, gives no form value.
        if (name == null || checked == null) {
            return null;
        }
        return new FormValue(name, valueOf(checked));
    }

    @Override
    public void refresh() {
        RadioView checked;
        // Unchecks one radio per pass until none is left; setChecked(false) never notifies the
        // group, so two checked radios take two passes and fire no change events.
        while ((checked = getChecked()) != null) {
            checked.setChecked(false);
        }
    }

    @Override
    public String toString() {
        return "[radio-group]";
    }
}
