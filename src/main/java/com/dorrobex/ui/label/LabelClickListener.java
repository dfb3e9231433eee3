package com.dorrobex.ui.label;

import android.view.View;

/**
 * A label's click: it reaches the view the label is "for" as a click of that view, or the label
 * alone while it names none.
 */
public class LabelClickListener implements View.OnClickListener {

    private final View label;

    private View target;

    public LabelClickListener(View label) {
        this.label = label;
    }

    public void setTarget(View target) {
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        // Skipping the label itself keeps performClick from calling this listener again without
        // end.
        if (target != null && target != label) {
            target.performClick();
        }
    }
}
