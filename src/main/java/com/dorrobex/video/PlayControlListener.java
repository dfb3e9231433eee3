package com.dorrobex.video;

/**
 * Told when the player starts or pauses playback.
 */
public interface PlayControlListener {

    /**
     * Called each time playback starts.
     */
    void onPlay();

    /**
     * Called only when a playing player actually pauses.
     */
    void onPause();
}
