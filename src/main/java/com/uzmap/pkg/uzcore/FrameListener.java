package com.uzmap.pkg.uzcore;

/**
 * Told when a frame host opens and closes.
 */
public interface FrameListener {

    /**
     * Paired with onFrameStop for the same name.
     */
    void onFrameStart(String name);

    void onFrameStop(String name);
}
