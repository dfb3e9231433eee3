// A small stand-in for the Yoga layout library (com.facebook.yoga, here vendored as com.dorrobex.third.yoga):
// the served library needs a native library that a JVM cannot load. Only the members the app calls.
package com.dorrobex.third.yoga;

/** NONE takes a node and its subtree out of the layout. */
public enum YogaDisplay {
    FLEX(0),
    NONE(1);

    private final int value;

    YogaDisplay(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    public static YogaDisplay fromInt(int value) {
        for (YogaDisplay v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Unknown enum value: " + value);
    }
}
