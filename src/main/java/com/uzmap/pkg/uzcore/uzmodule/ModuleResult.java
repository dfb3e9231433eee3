package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONObject;

/**
 * The value a synchronous module call returns to the page, in the tagged form the page's $b
 * decodes: 's' text, 't'/'f' boolean, 'n' number, 'J' JSON, 'N' null.
 */
public class ModuleResult {

    private final String tagged;

    public ModuleResult(String value) {
        // Null text is tagged 'N', not "s" followed by "null".
        tagged = value == null ? "N" : "s" + value;
    }

    public ModuleResult(boolean value) {
        tagged = value ? "t" : "f";
    }

    public ModuleResult(double value) {
        // Whole numbers drop the ".0": 3.0 gives "n3" and 2.5 gives "n2.5".
        tagged = "n" + (value == (long) value ? String.valueOf((long) value) : String.valueOf(value));
    }

    public ModuleResult(JSONObject value) {
        tagged = value == null ? "N" : "J" + value;
    }

    public static String tag(Object value) {
        // A result that is already tagged passes through unchanged.
        if (value instanceof ModuleResult) {
            return ((ModuleResult) value).tagged;
        }
        if (value == null) {
            return "N";
        }
        if (value instanceof Boolean) {
            return new ModuleResult((Boolean) value).tagged;
        }
        if (value instanceof Number) {
            // Every Number is read as a double, so a long above 2^53 loses precision.
            return new ModuleResult(((Number) value).doubleValue()).tagged;
        }
        if (value instanceof JSONObject) {
            return new ModuleResult((JSONObject) value).tagged;
        }
        // Any other value is sent as its toString text.
        return new ModuleResult(value.toString()).tagged;
    }

    @Override
    public String toString() {
        return tagged;
    }
}
