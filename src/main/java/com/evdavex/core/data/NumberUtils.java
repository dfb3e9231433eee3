package com.evdavex.core.data;

/**
 * Reads numbers from style and attribute values.
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    private static Double asDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value == null) {
            return null;
        }
        try {
            // Blanks around the text are ignored. "1e3" parses, and so do "NaN" and "Infinity".
            return Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * A Number, or a string holding one ("1.5"); null for null or anything else.
     */
    public static Float asFloat(Object value) {
        Double number = asDouble(value);
        return number == null ? null : number.floatValue();
    }

    /**
     * As asFloat, with the fraction dropped ("2.9" gives 2).
     */
    public static Integer asInteger(Object value) {
        Double number = asDouble(value);
        // intValue truncates toward zero, so "-2.9" gives -2. NaN gives 0, and values past the int
        // range clamp to Integer.MAX_VALUE or MIN_VALUE.
        return number == null ? null : number.intValue();
    }
}
