// A small stand-in for the Yoga layout library (com.facebook.yoga, here vendored as com.dorrobex.third.yoga):
// the served library needs a native library that a JVM cannot load. Only the members the app calls.
package com.dorrobex.third.yoga;

/** Packs a measured width and height into one long, as measure functions return them. */
public final class YogaMeasureOutput {
    private YogaMeasureOutput() {
    }

    public static long make(float width, float height) {
        int w = Float.floatToRawIntBits(width);
        int h = Float.floatToRawIntBits(height);
        return ((long) w) << 32 | (h & 0xFFFFFFFFL);
    }

    public static float getWidth(long measureOutput) {
        return Float.intBitsToFloat((int) (measureOutput >>> 32));
    }

    public static float getHeight(long measureOutput) {
        return Float.intBitsToFloat((int) measureOutput);
    }
}
