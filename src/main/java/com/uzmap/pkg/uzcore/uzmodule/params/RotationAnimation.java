package com.uzmap.pkg.uzcore.uzmodule.params;

/**
 * A rotation of a frame to degrees over duration milliseconds.
 */
public class RotationAnimation {

    /**
     * Both fields are 0 until set.
     */
    public float degrees;
    public long duration;
}
