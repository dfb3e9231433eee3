package com.dorrobex.a.i.a.picker;

/**
 * Told when a wheel column settles on another entry.
 */
public interface ColumnChangeListener {

    /**
     * Gets the new entry's label and index; setSelectedIndex doesn't call it.
     */
    void onValueChange(PickerColumn column, String value, int position);
}
