package com.uzmap.pkg.uzcore.uzmodule.params;

/**
 * A fade of a frame to alpha over duration milliseconds.
 */
public class AlphaAnimation {

    /**
     * Both fields are 0 until set.
     */
    public float alpha;
    public long duration;
}
