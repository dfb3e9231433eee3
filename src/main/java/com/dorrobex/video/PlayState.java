package com.dorrobex.video;

/**
 * The state of a video player; its lower-case name is the element's "state" to script.
 */
public enum PlayState {
    /**
     * EMPTY holds before any source, after release and after stop. STALE holds while preparing or
     * buffering.
     */
    EMPTY, STALE, PLAY, PAUSE, FINISH, FAIL
}
