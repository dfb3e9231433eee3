// A small stand-in for the Yoga layout library (com.facebook.yoga, here vendored as com.dorrobex.third.yoga):
// the served library needs a native library that a JVM cannot load. Only the members the app calls.
package com.dorrobex.third.yoga;

/** How a size handed to a measure function binds: not at all, exactly, or as an upper limit. */
public enum YogaMeasureMode {
    UNDEFINED,
    EXACTLY,
    AT_MOST
}
