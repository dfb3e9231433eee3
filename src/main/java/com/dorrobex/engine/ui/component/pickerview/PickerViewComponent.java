/*
 * Registers the "picker-view" component: a LinkedPickerLayout whose columns come from "range" and
 * whose selection comes from "value". The "value" property and the "change" event both give one
 * selected index per column, built by indicesOf from the picker's current items. The change
 * listener is set or removed only through onFlagChange.
 */
package com.dorrobex.engine.ui.component.pickerview;

import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.a.i.a.picker.LinkedPickerLayout;
import com.dorrobex.a.i.a.picker.PickerData;
import com.dorrobex.a.i.a.picker.PickerItem;
import com.dorrobex.a.i.a.picker.PickerListener;
import com.dorrobex.a.i.event.EventParams;
import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ComponentNode;
import com.dorrobex.ui.BaseViewComponent;
import com.dorrobex.ui.ViewComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * The "picker-view" component: wheel columns shown in the page. Attributes range (one list per
 * column, or one flat list) and value (the selected index of each column); "change" sends {value}
 * as the selected indices, and "value" reads them.
 */
public class PickerViewComponent extends BaseViewComponent<LinkedPickerLayout> {
    private final ViewComponent<LinkedPickerLayout> binder;

    public PickerViewComponent(ModuleContext context) {
        super(context);
        binder = new ViewComponent<LinkedPickerLayout>(context) {
            @Override
            public void setProperty(LinkedPickerLayout picker, StyleMap attrs) {
                if (attrs.has("range")) {
                    // Columns are replaced before the selection below, so "value" indices given in
                    // the same update refer to the new columns.
                    picker.setData(PickerData.parseColumns(attrs, "range"));
                }
                // Read on every update, not only when the key is set; without "value" this is null
                // and the selection is left alone.
                List<Integer> value = attrs.getList("value", Integer.class);
                if (value != null) {
                    picker.setSelection(value);
                }
            }

            @Override
            public Object getProperty(LinkedPickerLayout picker, String name) {
                if ("value".equals(name)) {
                    return indicesOf(picker.getItems());
                }
                return super.getProperty(picker, name);
            }
        };
    }

    /**
     * Collects each item's index in list order: items at indices 2 and 0 give [2, 0]; null items
     * give an empty list.
     */
    private static List<Integer> indicesOf(List<PickerItem> items) {
        List<Integer> indices = new ArrayList<>();
        if (items != null) {
            for (PickerItem item : items) {
                indices.add(item.getIndex());
            }
        }
        return indices;
    }

    @Override
    public String getType() {
        return "picker-view";
    }

    @Override
    protected LinkedPickerLayout createView(StyleMap options) {
        return new LinkedPickerLayout(getContext());
    }

    @Override
    public ComponentNode getCallbacks(Object view) {
        return binder;
    }

    @Override
    protected void onFlagChange(String id, final LinkedPickerLayout picker, String event, boolean enabled) {
        if (!"change".equals(event)) {
            super.onFlagChange(id, picker, event, enabled);
            return;
        }
        // Disabling clears the listener; enabling replaces any earlier one.
        picker.setListener(!enabled ? null : new PickerListener() {
            @Override
            public void onSelect(List<PickerItem> items) {
                // The script object is looked up at each selection, and nothing is sent when there
                // is none.
                ScriptObject listener = getViewInfo(picker);
                if (listener != null) {
                    EventParams params = new EventParams();
                    // Uses the picker's current items, not the list passed to onSelect.
                    params.put("value", indicesOf(picker.getItems()));
                    listener.callMethod("change", params);
                }
            }
        });
    }
}
