/*
 * A CheckBoxView that a tap can only check and that, on becoming checked, notifies its nearest
 * RadioGroupLayout ancestor so the group can uncheck the others.
 */
package com.dorrobex.engine.ui.component.radio;

import android.content.Context;
import android.view.ViewParent;

import com.dorrobex.checkbox.CheckBoxView;
import com.dorrobex.core.view.ShapeUtils;

/**
 * A radio button: a round check box that a tap only checks; checking it unchecks the other radios
 * of its radio group.
 */
public class RadioView extends CheckBoxView {

    public RadioView(Context context) {
        super(context);
        setBackground(ShapeUtils.createStateDrawable(5));
    }

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public void toggle() {
        // A tap on a checked radio does nothing, so the user cannot uncheck it.
        if (!isChecked()) {
            super.toggle();
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // Computed before super changes the state; only a false-to-true change notifies the group,
        // so setting true again or setting false does not.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed && checked) {
            for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
                if (parent instanceof RadioGroupLayout) {
                    ((RadioGroupLayout) parent).onRadioChecked(this);
                    // Only the nearest group is told, even when groups are nested.
                    break;
                }
            }
        }
    }

    @Override
    public String toString() {
        return "[radio]";
    }
}
