package com.evdavex.io;

import android.graphics.Color;

import java.security.SecureRandom;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Null-safe string tests and small conversions shared by the whole tree.
 */
public final class StringUtils {
    /**
     * An optional sign, then digits with an optional point and fraction, or a point followed by
     * digits. "1.", "-2" and ".5" match; "." and "1e3" do not.
     */
    private static final Pattern NUMERIC = Pattern.compile("[+-]?(\\d+\\.?\\d*|\\.\\d+)");
    private static final String ALPHANUMERIC = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /**
     * One generator serves every call to generate.
     */
    private static final Random random = new SecureRandom();

    private StringUtils() {
    }

    /**
     * Turns one string into another; used to map each element of a list.
     */
    public interface Transformer {
        String transform(String value);
    }

    public static boolean isEmpty(CharSequence text) {
        // Null counts as empty; a string of spaces does not.
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(String[] values) {
        // An array holding only null entries is not empty.
        return values == null || values.length == 0;
    }

    /**
     * Two nulls are equal; a null and a non-null value are not.
     */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Hidden strings are not decoded: the text handed in gives an empty string back.
     */
    public static String decode(String text) {
        return "";
    }

    /**
     * A zero divisor gives 0 rather than infinity.
     */
    public static double divide(long dividend, long divisor) {
        if (divisor == 0) {
            return 0;
        }
        // Cast before dividing, so 1 / 4 gives 0.25 rather than the integer 0.
        return (double) dividend / divisor;
    }

    /**
     * Whether a CSS token can begin a length such as "12px", ".5em" or "-1px".
     */
    public static boolean isLengthStart(char c) {
        return Character.isDigit(c) || c == '.' || c == '-' || c == '+';
    }

    /**
     * Whether a CSS token can end a length: a digit, a unit letter or '%'.
     */
    public static boolean isLengthEnd(char c) {
        // Only lower-case letters count, so "12PX" does not end on a length.
        return Character.isDigit(c) || c == '%' || (c >= 'a' && c <= 'z');
    }

    public static int hashOf(Object value) {
        // Null gives 0, as Objects.hashCode does.
        return value == null ? 0 : value.hashCode();
    }

    /**
     * A plain decimal number such as "2", "1.5" or ".5"; units, exponents and blanks are not.
     */
    public static boolean isNumeric(String text) {
        // The text is trimmed first, so " 2 " counts as numeric.
        return text != null && NUMERIC.matcher(text.trim()).matches();
    }

    public static boolean isColor(String text) {
        if (isEmpty(text)) {
            return false;
        }
        // Only the prefix is tested. Names such as "red" are not colours here, though parseColor
        // reads them.
        String value = text.trim().toLowerCase();
        return value.startsWith("#") || value.startsWith("rgb(") || value.startsWith("rgba(");
    }

    /**
     * Reads "#rgb", "#rrggbb", "#aarrggbb", "rgb(r,g,b)" and "rgba(r,g,b,a)" (a from 0 to 1) and
     * the colour names Android knows; anything else gives Color.TRANSPARENT.
     */
    public static int parseColor(String text) {
        if (isEmpty(text)) {
            return Color.TRANSPARENT;
        }
        String value = text.trim().toLowerCase();
        try {
            // This covers both "rgb(" and "rgba("; the text between the first '(' and the last ')'
            // is split on commas.
            if (value.startsWith("rgb")) {
                // With ')' missing, lastIndexOf gives -1 and substring throws, which is caught
                // below and gives TRANSPARENT.
                String[] parts = value.substring(value.indexOf('(') + 1, value.lastIndexOf(')')).split(",");
                // An alpha from 0 to 1 is scaled to 0..255, so 0.5 gives round(127.5) = 128. With
                // no fourth part the colour is opaque (255).
                int alpha = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
                return Color.argb(alpha, Integer.parseInt(parts[0].trim()),
                        Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
            }
            // "#abc" becomes "#aabbcc", because Color.parseColor reads only the 6- and 8-digit
            // forms and names.
            if (value.length() == 4 && value.charAt(0) == '#') {
                value = "#" + value.charAt(1) + value.charAt(1) + value.charAt(2) + value.charAt(2)
                        + value.charAt(3) + value.charAt(3);
            }
            return Color.parseColor(value);
        } catch (RuntimeException e) {
            return Color.TRANSPARENT;
        }
    }

    /**
     * A random string of letters and digits of the given length.
     */
    public static String generate(int length) {
        // A length of 0 gives "". A negative length throws NegativeArraySizeException from
        // StringBuilder.
        StringBuilder result = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn from the 62 letters and digits.
            result.append(ALPHANUMERIC.charAt(random.nextInt(ALPHANUMERIC.length())));
        }
        return result.toString();
    }
}
