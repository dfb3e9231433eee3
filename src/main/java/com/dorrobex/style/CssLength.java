package com.dorrobex.style;

import java.util.Arrays;

/**
 * A parsed CSS value: a number with its unit, or several such values (radii, flex parts).
 * Units: 1 a length in CSS px, 2 a keyword code held in the number, 3 a fraction (a percent
 * over 100), 4 em.
 */
public class CssLength extends Number {

    private static final long serialVersionUID = 6166286315186911571L;

    private float value;

    private final int unit;

    private final CssLength[] values;

    public CssLength(float value, int unit) {
        this.value = value;
        this.unit = unit;
        this.values = null;
    }

    /** Several values; the first gives this value's number and unit. */
    public CssLength(CssLength[] values) {
        this.value = values.length > 0 ? values[0].value : 0;
        this.unit = values.length > 0 ? values[0].unit : 1;
        this.values = values;
    }

    public int getUnit() {
        return unit;
    }

    public int getType() {
        return unit;
    }

    /** The converters write the converted number back here. */
    public void setValue(float value) {
        this.value = value;
    }

    /** The values of a multi-value, or this one alone. */
    public CssLength[] getValues() {
        return values != null ? values : new CssLength[]{this};
    }

    public CssLength[] getLengths() {
        return getValues();
    }

    @Override
    public int intValue() {
        return (int) value;
    }

    @Override
    public long longValue() {
        return (long) value;
    }

    @Override
    public float floatValue() {
        return value;
    }

    @Override
    public double doubleValue() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof CssLength)) {
            return false;
        }
        CssLength length = (CssLength) other;
        return length.unit == unit && Float.compare(length.value, value) == 0
                && Arrays.equals(length.values, values);
    }

    @Override
    public int hashCode() {
        return 31 * Float.floatToIntBits(value) + unit;
    }

    @Override
    public String toString() {
        return values != null ? Arrays.toString(values) : value + "/" + unit;
    }
}
