package com.dorrobex.a.i.a.picker;

/**
 * The selection of one picker column: the column, the selected row (its value) and the row's
 * text.
 */
public class PickerItem {

    private final int column;

    private int index;

    private String text;

    public PickerItem(int column) {
        this.column = column;
    }

    public int getColumn() {
        return column;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /** The selected row, which is the value a picker reports. */
    public Integer getValue() {
        return index;
    }

    public String getText() {
        return text;
    }

    /** The selected row's text. */
    public void setValue(String text) {
        this.text = text;
    }
}
