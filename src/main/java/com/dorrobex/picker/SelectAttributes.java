/*
 * Applies select attributes from a style map to a SelectView, whose spinner uses a SelectAdapter
 * for its entries and text style. setProperty sends each present key to an apply method. Items
 * replace the adapter's entries and request a layout through the host; index moves the selection
 * without firing the change listener; color and fontSize restyle the adapter. setItems is also
 * called by SelectModule's "setData" method.
 */
package com.dorrobex.picker;

import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.filter.ResourceHelper;
import com.dorrobex.ui.style.FontStyle;
import com.dorrobex.ui.ViewComponent;

import java.util.Iterator;
import java.util.List;

public class SelectAttributes extends ViewComponent<SelectView> {

    public SelectAttributes(ModuleContext context) {
        super(context);
    }

    private void clearAdapter(ArrayAdapter<String> adapter) {
        // The count is taken once, before the loop, and item 0 is removed each time, so the
        // adapter ends empty even though it shrinks during the loop; with three entries the loop
        // runs three times.
        for (int i = 0, c = adapter.getCount(); i < c; i++) {
            adapter.remove(adapter.getItem(0));
        }
    }

    @Override
    public void setProperty(SelectView view, StyleMap style) {
        // Unknown keys are ignored; keys absent from the map leave the view unchanged.
        Iterator<String> key = style.keySet().iterator();
        while (key.hasNext()) {
            switch (key.next()) {
                case "color":
                    applyColor(view, style);
                    break;
                case "items":
                    applyItems(view, style);
                    break;
                case "range-key":
                    applyRangeKey(view, style);
                    break;
                case "borderColor":
                    applyBorderColor(view, style);
                    break;
                case "range":
                    applyRange(view, style);
                    break;
                case "index":
                    applyIndex(view, style);
                    break;
                case "mode":
                    applyMode(view, style);
                    break;
                case "fontSize":
                    applyFontSize(view, style);
                    break;
            }
        }
    }

    private void refreshLayout(SelectView view) {
        // Posted to the host, so the layout request runs after the current work instead of
        // immediately.
        getHost().post(new Runnable() {
            @Override
            public void run() {
                view.requestLayout();
            }
        });
    }

    private void applySelection(SelectView view, int index) {
        // A negative index selects position 0, so -1 and 0 behave the same; selection is never
        // animated here.
        if (index < 0) {
            view.setSelection(0, false);
        } else {
            view.setSelection(index, false);
        }
    }

    private void applyRangeKey(SelectView view, StyleMap style) {

    }

    private void applyMode(SelectView view, StyleMap style) {

    }

    private void applyRange(SelectView view, StyleMap style) {

    }

    private void applyIndex(SelectView view, StyleMap style) {
        Integer index = style.getInteger("index");
        // A null index leaves the current selection as it is.
        if (index != null) {
            // detach the listener so a programmatic selection fires no change event
            AdapterView.OnItemSelectedListener listener = view.getOnItemSelectedListener();
            view.setOnItemSelectedListener(null);
            applySelection(view, index);
            view.setOnItemSelectedListener(listener);
        }
    }

    private void applyFontSize(SelectView view, StyleMap style) {
        // The string is converted with toPixelValue before it is applied; a missing value leaves
        // the font size unchanged.
        String value = style.getString("fontSize");
        if (value != null) {
            FontStyle fontSize = new FontStyle();
            fontSize.setFontSize(toPixelValue(value));
            SelectAdapter adapter = (SelectAdapter) view.getAdapter();
            adapter.setFontSize(fontSize);
        }
    }

    private void applyColor(SelectView view, StyleMap style) {
        Integer color = ResourceHelper.tryParseColor(style.getString("color"));
        // A color that is absent or cannot be parsed gives null and is ignored.
        if (color != null) {
            SelectAdapter adapter = (SelectAdapter) view.getAdapter();
            adapter.setTextColor(color);
        }
    }

    private void applyBorderColor(SelectView view, StyleMap style) {
        ResourceHelper.tryParseColor(style.getString("borderColor"));
    }

    public void setItems(SelectView view, List<String> items) {
        // A null list keeps the current entries; an empty list clears them.
        if (items == null) {
            return;
        }
        SelectAdapter adapter = (SelectAdapter) view.getAdapter();
        clearAdapter(adapter);
        for (int i = 0; i < items.size(); i++) {
            adapter.add(items.get(i));
        }
        refreshLayout(view);
    }

    private void applyItems(SelectView view, StyleMap style) {
        List<String> list = style.getList("items", String.class);
        if (list != null) {
            setItems(view, list);
        }
    }
}
