package com.dorrobex.a.i.a.picker;

import java.util.List;

/**
 * Told of the picker's selection, one item per column, whenever a column turns.
 */
public interface PickerListener {

    void onSelect(List<PickerItem> items);
}
