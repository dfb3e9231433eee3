package com.dorrobex.a.i.a.picker;

import java.util.List;

/**
 * Told the columns' selections after the user turns a wheel.
 */
public interface PickerListener {

    /**
     * Each item carries its column, label and index.
     */
    void onSelect(List<PickerItem> items);
}
