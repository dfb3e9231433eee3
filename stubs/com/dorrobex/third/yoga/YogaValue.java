// A small stand-in for the Yoga layout library (com.facebook.yoga, here vendored as com.dorrobex.third.yoga):
// the served library needs a native library that a JVM cannot load. Only the members the app calls.
package com.dorrobex.third.yoga;

/** A style value: a number with its unit (points or percent), or auto/undefined. */
public class YogaValue {
    static final YogaValue UNDEFINED = new YogaValue(Float.NaN, YogaUnit.UNDEFINED);
    static final YogaValue AUTO = new YogaValue(Float.NaN, YogaUnit.AUTO);

    public final float value;
    public final YogaUnit unit;

    public YogaValue(float value, YogaUnit unit) {
        this.value = value;
        this.unit = unit;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof YogaValue)) {
            return false;
        }
        YogaValue v = (YogaValue) other;
        return unit == v.unit && (Float.compare(value, v.value) == 0
                || unit == YogaUnit.UNDEFINED || unit == YogaUnit.AUTO);
    }

    @Override
    public int hashCode() {
        boolean numeric = unit == YogaUnit.POINT || unit == YogaUnit.PERCENT;
        return (numeric ? Float.floatToIntBits(value) * 31 : 0) + unit.ordinal();
    }
}
