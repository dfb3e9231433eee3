package com.uzmap.pkg.uzcore;

/**
 * Told when an overlay has left the screen.
 */
public interface HideCallback {

    /**
     * Called once the overlay is off screen, not when hiding starts.
     */
    void onHidden();
}
