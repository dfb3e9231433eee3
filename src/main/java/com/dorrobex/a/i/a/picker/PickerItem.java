package com.dorrobex.a.i.a.picker;

/**
 * The selection of one picker column: its label and its index in the column.
 */
public class PickerItem {

    /**
     * The column this selection belongs to; fixed at construction.
     */
    private final int column;
    private String value;
    /**
     * The index is 0 and the value null until set.
     */
    private int index;

    public PickerItem(int column) {
        this.column = column;
    }

    public int getColumn() {
        return column;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
