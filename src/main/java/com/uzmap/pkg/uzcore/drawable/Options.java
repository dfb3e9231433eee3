package com.uzmap.pkg.uzcore.drawable;

/**
 * Entries of a window's options menu.
 */
public class Options {

    /**
     * One entry of the menu.
     */
    public static class Option {
    }
}
