// A small stand-in for the Yoga layout library (com.facebook.yoga, here vendored as com.dorrobex.third.yoga):
// the served library needs a native library that a JVM cannot load. Only the members the app calls.
package com.dorrobex.third.yoga;

/** Edge of a margin, padding, border or position; a specific edge wins over ALL. */
public enum YogaEdge {
    /**
     * Yoga also has START, END, HORIZONTAL and VERTICAL.
     */
    LEFT,
    TOP,
    RIGHT,
    BOTTOM,
    ALL
}
