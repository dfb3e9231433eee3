package com.dorrobex.engine.style.css;

/**
 * The CSS user-select values: whether the text of a view can be selected.
 */
public enum UserSelect {
    AUTO, NONE, TEXT, ALL;

    /** The value of a keyword; unknown or missing keywords are AUTO. */
    public static UserSelect fromString(String value) {
        if (value != null) {
            for (UserSelect select : values()) {
                // Trimmed and case-insensitive: " Text " gives TEXT, and an empty string gives
                // AUTO.
                if (select.name().equalsIgnoreCase(value.trim())) {
                    return select;
                }
            }
        }
        return AUTO;
    }
}
