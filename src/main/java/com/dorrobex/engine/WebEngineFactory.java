package com.dorrobex.engine;

import android.view.ViewGroup;

/**
 * Makes the engine that draws a frame's script page into the frame.
 */
public final class WebEngineFactory {

    private WebEngineFactory() {
    }

    /**
     * Each call makes a new engine, with the frame as its container.
     */
    public static WebEngine create(ViewGroup frame) {
        return new WebEngine(frame);
    }
}
