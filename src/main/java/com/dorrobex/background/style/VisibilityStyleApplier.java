/*
 * Applies opacity and visibility styles to a view, calling Animator2.prepareProperty for each
 * before setting it, and returns the style map unchanged.
 */
package com.dorrobex.background.style;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.style.CssParser;
import com.dorrobex.style.NumberConverter;
import com.dorrobex.render.css.anim.Animator2;

class VisibilityStyleApplier extends BaseStyleApplier
{

    public VisibilityStyleApplier(ModuleContext host)
    {
        super(host);
    }

    private StyleMap applyOpacityAndVisibility(View view, StyleMap args)
    {
        Object opacity = args.get("opacity");
        if (opacity != null)
        {
            Animator2.prepareProperty(view, "opacity");
            // Opacity is stored as an arbitrary object, so it is converted to a float here.
            view.setAlpha(NumberConverter.toFloat(opacity));
        }
        String visibility = (String) args.get("visibility");
        if (visibility != null)
        {
            Animator2.prepareProperty(view, "visibility");
            // The parsed value's integer goes straight to setVisibility, which accepts VISIBLE,
            // INVISIBLE or GONE.
            view.setVisibility(CssParser.parseValue(visibility).intValue());
        }
        return args;
    }

    @Override
    public StyleMap apply(View view, StyleMap args)
    {
        return applyOpacityAndVisibility(view, args);
    }
}
