// A small stand-in for the Yoga layout library (com.facebook.yoga, here vendored as com.dorrobex.third.yoga):
// the served library needs a native library that a JVM cannot load. Only the members the app calls.
package com.dorrobex.third.yoga;

/** Overflow of a container; SCROLL leaves the main axis unbounded when measuring children. */
public enum YogaOverflow {
    VISIBLE(0),
    HIDDEN(1),
    SCROLL(2);

    private final int value;

    YogaOverflow(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    public static YogaOverflow fromInt(int value) {
        for (YogaOverflow v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Unknown enum value: " + value);
    }
}
