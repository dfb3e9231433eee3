package com.dorrobex.a.i.a.picker;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * One wheel of a picker: a list of labels, one of them selected.
 */
public class PickerColumn extends NumberPicker {

    private final List<String> items = new ArrayList<String>();

    private ColumnChangeListener listener;

    public PickerColumn(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldIndex, int newIndex) {
                if (listener != null) {
                    listener.onValueChange(PickerColumn.this, getItemText(newIndex), newIndex);
                }
            }
        });
    }

    /** Keeps the selected row when it is still in the new list, else selects the first. */
    public void setItems(List<String> labels) {
        int selected = getSelectedIndex();
        items.clear();
        items.addAll(labels);
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(items.size() - 1, 0));
        setDisplayedValues(items.isEmpty() ? new String[]{""} : items.toArray(new String[0]));
        setValue(selected < items.size() ? selected : 0);
    }

    public void setOnChangeListener(ColumnChangeListener listener) {
        this.listener = listener;
    }

    public int getSelectedIndex() {
        return items.isEmpty() ? 0 : getValue();
    }

    /** Out-of-range rows are ignored. */
    public void setSelectedIndex(int index) {
        if (index >= 0 && index < items.size()) {
            setValue(index);
        }
    }

    public String getSelectedValue() {
        return getItemText(getSelectedIndex());
    }

    /** Selects the row with the label; a label not in the list leaves the selection. */
    public void setSelectedValue(String value) {
        setSelectedIndex(items.indexOf(value));
    }

    /** Null for a row outside the list. */
    public String getItemText(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public int getCurrentIndex() {
        return getSelectedIndex();
    }

    public void setItemTextSize(float size) {
        setTextSize(size);
    }

    public void setItemTextColor(int color) {
        setTextColor(color);
    }

    /** Three rows show, so the wheel is three rows high. */
    public void setItemHeight(int height) {
        setMinimumHeight(height * 3);
        requestLayout();
    }

    /** Ends the typing of a row's text, leaving the wheel on its row. */
    public void collapse() {
        clearFocus();
    }
}
