/*
 * Creates a CheckBoxGroup for each view and maps the "change" flag onto it. When the flag is
 * enabled, every check change collects the tags of the checked boxes, in list order, and calls the
 * script object's "change" method with them; when it is disabled, the group listener is cleared.
 * Every other flag goes to the base component.
 */
package com.dorrobex.checkbox;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.core.node.EventDetail;
import com.dorrobex.ui.BaseViewComponent;
import com.dorrobex.ui.ViewBuilder;
import com.dorrobex.a.i.event.EventParams;
import com.torlalia.jeeplus.onelogistics.R;

import java.util.ArrayList;

public class CheckBoxManager extends BaseViewComponent {
    public CheckBoxManager(ModuleContext context) {
        super(context);
    }

    @Override
    public View createView(StyleMap style) {
        return createGroup(style);
    }

    @Override
    public String getType() {
        return "checkbox-group";
    }

    protected void bindChangeListener(CheckBoxGroup group, String name, boolean enable) {
        // Passing enable as false installs null, which stops change events for the group.
        CheckBoxGroup.OnItemCheckedListener observer = enable ? new CheckBoxGroup.OnItemCheckedListener() {
            @Override
            public void onItemChecked(CheckBoxGroup group, CompoundButton child) {
                // A group with no script object gets no event.
                ScriptObject scriptObject = getViewInfo(group);
                if (scriptObject != null) {
                    ArrayList<String> values = new ArrayList<>();
                    final int count = group.getCount();
                    for (int i = 0; i < count; ++i) {
                        CheckBox box = group.getCheckBox(i);
                        if (box.isChecked()) {
                            String tag = (String) box.getTag(R.color.notification_icon_bg_color);
                            // Unlike getNode, an untagged checked box contributes an empty string
                            // here, not "on".
                            if (tag == null) tag = "";
                            values.add(tag);
                        }
                    }
                    EventParams event = new EventParams();
                    event.put("value", values);
                    EventDetail detail = ViewBuilder.getNodeInfo(group);
                    // Node details are attached only when the builder has them for this group.
                    if (detail != null) {
                        event.setDetail(detail);
                    }
                    scriptObject.callMethod("change", event);
                }
            }
        } : null;
        group.setGroupListener(observer);
    }

    @Override
    public void onFlagChange(String id, View view, String event, boolean enable) {
        // The view must be a CheckBoxGroup, or the cast throws ClassCastException.
        updateGroupProperty(id, (CheckBoxGroup) view, event, enable);
    }

    public void updateGroupProperty(String id, CheckBoxGroup group, String name, boolean value) {
        if ("change".equals(name)) {
            bindChangeListener(group, name, value);
        } else {
            super.onFlagChange(id, group, name, value);
        }
    }

    public CheckBoxGroup createGroup(StyleMap style) {
        return new CheckBoxGroup(getContext());
    }
}
