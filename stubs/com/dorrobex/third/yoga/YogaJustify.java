// A small stand-in for the Yoga layout library (com.facebook.yoga, here vendored as com.dorrobex.third.yoga):
// the served library needs a native library that a JVM cannot load. Only the members the app calls.
package com.dorrobex.third.yoga;

/** Distribution of the free space along the main axis. */
public enum YogaJustify {
    FLEX_START(0),
    CENTER(1),
    FLEX_END(2),
    SPACE_BETWEEN(3),
    SPACE_AROUND(4);

    private final int value;

    YogaJustify(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    public static YogaJustify fromInt(int value) {
        for (YogaJustify v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Unknown enum value: " + value);
    }
}
