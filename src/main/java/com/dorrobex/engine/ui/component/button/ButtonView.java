/*
 * A clickable view that, when tapped while enabled with form type "submit" or "reset", submits or
 * resets its nearest enclosing FormHost after the normal click handling.
 */
package com.dorrobex.engine.ui.component.button;

import android.view.ViewParent;

import com.dorrobex.a.i.a.view.ViewNode;
import com.dorrobex.core.ui.widget.form.FormHost;
import com.dorrobex.engine.ModuleContext;

/**
 * A button: a container a tap clicks; a "submit" or "reset" button submits or resets the form it
 * is in.
 */
public class ButtonView extends ViewNode {
    private String formType;

    public ButtonView(ModuleContext context) {
        super(context);
        // Makes taps reach performClick, where the form action runs.
        setClickable(true);
    }

    public void setFormType(String formType) {
        this.formType = formType;
    }

    public String getFormType() {
        return formType;
    }

    @Override
    public boolean performClick() {
        // Regular click listeners run first, whatever the form type.
        boolean handled = super.performClick();
        if (isEnabled() && ("submit".equals(formType) || "reset".equals(formType))) {
            // Walks up the parents and acts on the first FormHost only; a button with no FormHost
            // above it returns super's result.
            for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
                if (parent instanceof FormHost) {
                    if ("submit".equals(formType)) {
                        ((FormHost) parent).submit();
                    } else {
                        ((FormHost) parent).reset();
                    }
                    // Reports the click handled once a form was reached, even if no listener ran.
                    return true;
                }
            }
        }
        return handled;
    }

    @Override
    public String toString() {
        return "[button]";
    }
}
