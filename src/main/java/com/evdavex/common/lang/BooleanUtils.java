package com.evdavex.common.lang;

/**
 * Reads the boolean that a style or attribute value stands for.
 */
public final class BooleanUtils {

    private BooleanUtils() {
    }

    /**
     * Null stays null (not set). A Boolean is itself; a number, or a string holding a number, is
     * true unless it is 0; any other string is true only for "true" (any case, blanks around
     * ignored), so "false", "" and "no" are false.
     */
    public static Boolean toBoolean(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // A Number compares as a double, so 0.0 and -0.0 give false, while NaN gives true.
            return ((Number) value).doubleValue() != 0;
        }
        String text = value.toString().trim();
        try {
            // Text holding a number goes the same way: "0" and "0.0" give false, "2" gives true.
            return Double.parseDouble(text) != 0;
        } catch (NumberFormatException e) {
            return "true".equalsIgnoreCase(text);
        }
    }
}
