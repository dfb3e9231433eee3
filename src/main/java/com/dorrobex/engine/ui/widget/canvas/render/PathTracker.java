package com.dorrobex.engine.ui.widget.canvas.render;

/**
 * A path that knows where its pen is.
 */
public interface PathTracker {

    PathPoint getLastPoint();

    /**
     * A plain mutable holder; x and y start at zero.
     */
    class PathPoint {
        public float x;
        public float y;
    }
}
