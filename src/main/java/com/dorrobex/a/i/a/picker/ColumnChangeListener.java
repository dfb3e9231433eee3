package com.dorrobex.a.i.a.picker;

/**
 * Told when the user turns a picker column to another row.
 */
public interface ColumnChangeListener {

    void onValueChange(PickerColumn column, String value, int position);
}
