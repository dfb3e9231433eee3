/*
 * Registers the "text" component type: it creates AutoLinesTextView instances and hands back one
 * TextStyleHandler, built with the component, as the callbacks for every view it made.
 */
package com.dorrobex.text;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ComponentNode;
import com.dorrobex.ui.BaseViewComponent;
import com.torlalia.jeeplus.onelogistics.R;

public class TextComponent extends BaseViewComponent {

    /**
     * Shared by all views of this component, so it must not hold per-view state.
     */
    private final TextStyleHandler handler;

    public TextComponent(ModuleContext moduleContext) {
        super(moduleContext);
        handler = new TextStyleHandler<>(moduleContext);
    }

    @Override
    public String getType() {
        return "text";
    }

    @Override
    public ComponentNode getCallbacks(Object view) {
        // The cast holds only for views produced by createView.
        return getTextHandler((AutoLinesTextView) view);
    }

    @Override
    public View createView(StyleMap styleAttr) {
        return createTextView(styleAttr);
    }

    public AutoLinesTextView createTextView(StyleMap styleAttr) {
        AutoLinesTextView view = new AutoLinesTextView(getContext());
        // Seeds the same tag key that setMarkupText uses as its cached-markup slot with the view's
        // current text.
        view.setTag(R.color.emui_color_gray_1, view.getText()!=null?view.getText().toString():null);
        return view;
    }

    public TextStyleHandler getTextHandler(AutoLinesTextView view) {
        return handler;
    }
}
