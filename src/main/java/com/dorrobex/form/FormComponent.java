/*
 * Component for type "form" that builds a FormView and maps two script flags onto it. Flag changes
 * arrive through onFlagChange and pass to applyCommand. For "submit" and "reset", applyCommand
 * sets the view's matching switch. Every other flag name goes to the base class.
 */
package com.dorrobex.form;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.ui.BaseViewComponent;

public class FormComponent extends BaseViewComponent {

    public FormComponent(ModuleContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "form";
    }
    
    @Override
    public View createView(StyleMap nativeParams) {
        return createFormView(nativeParams);
    }

    @Override
    public void onFlagChange(String id, View view, String actionName, boolean enabled) {
        applyCommand(id, (FormView) view, actionName, enabled);
    }

    /**
     * Returns early for the two form flags so they are not also handed to the base class; the view
     * passed in must be a FormView.
     */
    public void applyCommand(String id, FormView view, String actionName, boolean enabled) {
        switch (actionName) {
            case "submit":
                view.setSubmitEnabled(enabled);
                return;
            case "reset":
                view.setResetEnabled(enabled);
                return;
        }
        super.onFlagChange(id, view, actionName, enabled);
    }

    /**
     * The style parameters are ignored; the form view is built from the host alone.
     */
    public FormView createFormView(StyleMap params) {
        return new FormView(getHost());
    }
    
}
