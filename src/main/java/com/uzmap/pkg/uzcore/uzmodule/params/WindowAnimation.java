package com.uzmap.pkg.uzcore.uzmodule.params;

/**
 * A move of a window's frame by x and y pixels over duration milliseconds.
 */
public class WindowAnimation {

    /**
     * Whole pixels only; no fractional offsets.
     */
    public int x;
    public int y;
    public long duration;
}
