package com.dorrobex.engine.api;

/**
 * Told which frame of a frame group is shown.
 */
public interface FrameChangeListener {

    /**
     * Gives both the position and the name of the frame now shown.
     */
    void onFrameChanged(int index, String name);
}
