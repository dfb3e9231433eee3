/*
 * A single check box that carries a form value. Its own button drawable is removed and a
 * state-list background is drawn instead. getNode reports its tag, or "on" when it is untagged,
 * only while it is checked, and refresh unchecks it.
 */
package com.dorrobex.checkbox;

import android.content.Context;
import android.widget.CheckBox;

import com.dorrobex.style.ViewUtils;
import com.dorrobex.ui.ViewBuilder;
import com.dorrobex.core.view.ShapeUtils;
import com.dorrobex.drawable.shape.MutableStateListDrawable;
import com.dorrobex.a.i.event.FormValue;
import com.dorrobex.component.ComponentView;
import com.dorrobex.component.NodeHost;
import com.torlalia.jeeplus.onelogistics.R;

public class CheckBoxView extends CheckBox implements NodeHost, ComponentView {

    private MutableStateListDrawable background;

    public CheckBoxView(Context context) {
        super(context);
        ViewUtils.initView(this);
        // With no button drawable, the state background created next is the only visual for the
        // checked state.
        setButtonDrawable(null);
        background = ShapeUtils.createStateDrawable(1);
        setBackground(background);
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public FormValue getNode() {
        String name = ViewBuilder.getComponentId(this);
        if (name == null) return null;
        String value = (String) getTag(R.color.notification_icon_bg_color);
        // An unchecked box contributes nothing to the form, whatever its tag value.
        if (!isChecked()) {
            return null;
        }
        // Same default as CheckBoxGroup.getNode, so an untagged box submits "on" alone or inside a
        // group.
        if (value == null) {
            value = "on";
        }
        return new FormValue(name, value);
    }

    @Override
    public void refresh() {
        setChecked(false);
    }

    @Override
    public String toString() {
        return "[check-box]";
    }
}
