package com.dorrobex.engine.style.parser;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Whether a text has the form of a CSS colour value (hex, rgb(), rgba() or transparent); named
 * colours are checked by ColorUtil's table.
 */
public final class ColorSyntax {

    /**
     * Only 3, 4, 6 or 8 digits match. The input is lower-cased first, so lower-case ranges are
     * enough.
     */
    private static final Pattern HEX = Pattern.compile("#([0-9a-f]{3,4}|[0-9a-f]{6}|[0-9a-f]{8})");

    /**
     * Checks only the parentheses, not the arguments: "rgb(x)" passes here although ColorParser
     * rejects it.
     */
    private static final Pattern FUNCTION = Pattern.compile("rgba?\\(([^()]*)\\)");

    private ColorSyntax() {
    }

    public static boolean isValid(String value) {
        if (value == null) {
            return false;
        }
        String v = value.trim().toLowerCase(Locale.US);
        // Named colours give false here.
        return "transparent".equals(v) || HEX.matcher(v).matches() || FUNCTION.matcher(v).matches();
    }
}
