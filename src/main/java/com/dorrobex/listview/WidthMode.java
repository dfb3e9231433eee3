/*
 * Width modes parsed from names. columnWidth and spacingWidth map to their constants, and any
 * other non-null name gives NONE.
 */
package com.dorrobex.listview;

public enum WidthMode {

    NONE(0),

    COLUMN_WIDTH(1),

    SPACING_WIDTH(2);

    private final int value;

    WidthMode(int value) {
        this.value = value;
    }

    public static WidthMode fromName(String name) {
        switch (name) {
            case "columnWidth":
                return COLUMN_WIDTH;
            case "spacingWidth":
                return SPACING_WIDTH;
        }
        return NONE;
    }
}
