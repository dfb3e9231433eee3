/*
 * Text checks for the drawable package.
 */
package com.uzmap.pkg.uzcore.drawable;

final class BarTextUtils {

    private BarTextUtils() {
    }

    static boolean isEmpty(String text) {
        // True for null or zero-length text; whitespace counts as content.
        return text == null || text.isEmpty();
    }
}
