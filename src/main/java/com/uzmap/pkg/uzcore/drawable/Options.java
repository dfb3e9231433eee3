package com.uzmap.pkg.uzcore.drawable;

/**
 * Entries of a window's options menu.
 */
public class Options {

    /**
     * One entry: its label, and the value the page gets when it is chosen.
     */
    public static class Option {

        public final String label;
        public final String value;

        public Option(String label, String value) {
            this.label = label;
            this.value = value;
        }
    }
}
