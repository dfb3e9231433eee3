package com.uzmap.pkg.uzcore.external;

/**
 * Called once a frame's animation has ended.
 */
public interface FrameCallback {

    /**
     * Carries no result; being called only means the animation has ended.
     */
    void onComplete();
}
