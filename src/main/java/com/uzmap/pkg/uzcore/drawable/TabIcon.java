/*
 * Describes a tab bar: titles, a header icon and lists of normal and selected item icons; its
 * default drawable passes gravity 80.
 */
package com.uzmap.pkg.uzcore.drawable;

import android.graphics.drawable.Drawable;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.List;

public class TabIcon extends IconSource {

    public String title;

    public String barTitle;

    public boolean expanded;

    public boolean visible;

    public DefaultIcon header;

    public List<StateIcon> normalItems;

    public List<StateIcon> selectedItems;

    public TabIcon(UZModuleContext context) {
        super(context);
    }

    public Drawable getDefaultDrawable() {
        return getDrawable(80);
    }
}
