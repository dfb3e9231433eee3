package com.dorrobex.core.ui.widget.video.controls;

/**
 * Told when the control bar's full-screen button is pressed, or back is pressed while full
 * screen.
 */
public interface ControlListener {

    /**
     * Back was pressed while in full screen; full screen has already ended by the time this is
     * called.
     */
    void onBackPressed();

    /**
     * The button toggled full screen; the argument is the new state.
     */
    void onFullScreenChanged(boolean fullscreen);
}
