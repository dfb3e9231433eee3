/*
 * Base for the classes that apply one group of style properties to an Android View for a host
 * ModuleContext. Subclasses override apply(), which here returns null, and read values through
 * shared helpers. A property name is parsed into a CssLength by CssParser and converted to pixels
 * by the host's style resolver.
 */
package com.dorrobex.background.style;

import android.view.View;

import com.dorrobex.flex.node.LayoutNode;
import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.style.CssLength;
import com.dorrobex.style.CssParser;
import com.dorrobex.style.StyleResolver;
import com.dorrobex.ui.layout.ZIndexLayout;

abstract class BaseStyleApplier
{

    protected ModuleContext host;


    BaseStyleApplier(ModuleContext host)
    {
        this.host = host;
    }

    static CssLength lookupProperty(String name)
    {
        return CssParser.parseValue(name);
    }

    static LayoutNode wrapView(View view)
    {
        return ZIndexLayout.ensureLayoutParams(view);
    }


    float convertFloat(float n)
    {
        return StyleResolver.pxToDp(n);
    }


    float getFloatValue(CssLength prop)
    {
        return getHost().getStyleResolver().convertToPx(prop).floatValue();
    }

    // Applies the styles in args to view; the base implementation does nothing and returns null.
    StyleMap apply(View view, StyleMap args)
    {
        return null;
    }

    final ModuleContext getHost()
    {
        return host;
    }

    /**
     * Returns 0 when the name does not parse to a length, so a missing value reads as zero pixels.
     */
    float getPropertyValue(String name)
    {
        CssLength prop = lookupProperty(name);
        if (prop == null)
        {
            return 0.0f;
        }
        return getFloatValue(prop);
    }

    /**
     * Reflects the host's visibility, not any per-view state.
     */
    final boolean isEnabled()
    {
        return this.host.isVisible();
    }
}
