/*
 * Registers the "label" component. newView builds a LabelView, and attaching gives the label a
 * click listener with no target. getCallbacks hands back one shared LabelClickBinder, which adds
 * the "for" link when properties are set. Flag changes go to the base class, except names that
 * EventNameCheck matches.
 */
package com.dorrobex.ui.label;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ComponentNode;
import com.dorrobex.a.i.event.EventNameCheck;
import com.dorrobex.ui.container.ContainerLayout;
import com.dorrobex.a.i.a.view.ViewNode;
import com.dorrobex.a.i.a.view.ViewComponent;

public class LabelModule extends ViewComponent {
    /**
     * Created once per module and shared by every label, whatever view is passed to
     * getClickBinder.
     */
    private final LabelClickBinder clickBinder;

    public LabelModule(ModuleContext context) {
        super(context);
        clickBinder = new LabelClickBinder(context);
    }

    @Override
    public String getType() {
        return "label";
    }

    @Override
    public ViewNode newView(StyleMap styleMap) {
        return createLabel(styleMap);
    }

    public LabelView createLabel(StyleMap styleMap) {
        LabelView view = new LabelView(getHost());
        view.setFlexDirection(0);
        return view;
    }

    @Override
    public ComponentNode getCallbacks(ContainerLayout view) {
        return getClickBinder((LabelView) view);
    }

    public LabelClickBinder getClickBinder(LabelView view) {
        return clickBinder;
    }

    @Override
    public void onAttach(String type, View view) {
        bindLabel(type, (LabelView) view);
    }

    @Override
    public void onFlagChange(String type, View view, String name, boolean isTrue) {
        bindLabelAttribute(type, (LabelView) view, name, isTrue);
    }

    public void bindLabelAttribute(String type, LabelView view, String name, boolean isTrue) {
        // Matching names are dropped here and never reach the base onFlagChange.
        if (EventNameCheck.matches(name)) {
            return;
        }
        super.onFlagChange(type, view, name, isTrue);
    }

    public void bindLabel(String type, LabelView labelView) {
        // The base attach runs first; then the label gets a listener without a target.
        super.onAttach(type, labelView);
        labelView.setOnClickListener(new LabelClickListener(labelView));
    }
}
