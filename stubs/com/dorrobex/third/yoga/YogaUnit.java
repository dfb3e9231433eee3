// A small stand-in for the Yoga layout library (com.facebook.yoga, here vendored as com.dorrobex.third.yoga):
// the served library needs a native library that a JVM cannot load. Only the members the app calls.
package com.dorrobex.third.yoga;

/** Unit of a style value. */
public enum YogaUnit {
    UNDEFINED,
    POINT,
    PERCENT,
    AUTO
}
