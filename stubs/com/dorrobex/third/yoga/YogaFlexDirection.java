// A small stand-in for the Yoga layout library (com.facebook.yoga, here vendored as com.dorrobex.third.yoga):
// the served library needs a native library that a JVM cannot load. Only the members the app calls.
package com.dorrobex.third.yoga;

/** Main axis of a container. */
public enum YogaFlexDirection {
    COLUMN(0),
    COLUMN_REVERSE(1),
    ROW(2),
    ROW_REVERSE(3);

    private final int value;

    YogaFlexDirection(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    public static YogaFlexDirection fromInt(int value) {
        for (YogaFlexDirection v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Unknown enum value: " + value);
    }
}
