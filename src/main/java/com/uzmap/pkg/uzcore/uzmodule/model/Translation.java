package com.uzmap.pkg.uzcore.uzmodule.model;

/**
 * A move of a frame host by x and y pixels over duration milliseconds.
 */
public class Translation {

    public int x;
    public int y;
    /**
     * x, y and duration are 0 until set.
     */
    public long duration;
}
