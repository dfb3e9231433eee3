package com.dorrobex.ui.style;

import com.dorrobex.style.CssParser;

/**
 * Small checks on style text: blank values and the display keyword (-12 none, -13 shown).
 */
public final class StringChecker {

    private StringChecker() {
    }

    public static boolean isBlank(String value) {
        return CssParser.isEmpty(value);
    }

    /** -12 for "none", -13 for a shown display (flex, block, inline...), 0 for blank text. */
    public static int parseDisplay(String value) {
        if (isBlank(value)) {
            return 0;
        }
        // Only "none", lower-case after trimming, hides. "NONE" or any other text counts as shown.
        return "none".equals(value.trim()) ? -12 : -13;
    }
}
