/*
 * Registers the "textarea" component on top of the input module: input views are multi-line
 * TextAreaViews built from the host, and one TextAreaComponent handles the attributes of all of
 * them.
 */
package com.dorrobex.engine.ui.component.textarea;

import com.dorrobex.a.i.b.textarea.TextAreaComponent;
import com.dorrobex.a.i.b.textarea.TextAreaView;
import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.widget.input.InputAttributes;
import com.dorrobex.widget.input.InputModule;
import com.dorrobex.widget.input.InputView;

/**
 * The "textarea" component: the input component with a multi-line TextAreaView, whose attributes
 * add "auto-height".
 */
public class TextareaComponent extends InputModule {
    private final TextAreaComponent attributes;

    public TextareaComponent(ModuleContext context) {
        super(context);
        attributes = new TextAreaComponent<>(context);
    }

    @Override
    public String getType() {
        return "textarea";
    }

    @Override
    public InputView createInputView(StyleMap styles) {
        // The styles are not used; every textarea view starts the same.
        return new TextAreaView(getHost());
    }

    @Override
    public InputAttributes getAttributes(InputView input) {
        // Returns the same instance for every input, whichever view is passed.
        return attributes;
    }
}
