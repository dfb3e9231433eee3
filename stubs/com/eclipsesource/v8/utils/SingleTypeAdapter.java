/*
 * Small stand-in for J2V8 (com.eclipsesource.v8) that hands the work to Rhino; only the members this
 * program calls.
 */
package com.eclipsesource.v8.utils;

/** A TypeAdapter for one type; every other type is left to the default conversion. */
public abstract class SingleTypeAdapter implements TypeAdapter {

    private final int typeToAdapt;

    public SingleTypeAdapter(int typeToAdapt) {
        this.typeToAdapt = typeToAdapt;
    }

    @Override
    public Object adapt(int type, Object value) {
        if (type == typeToAdapt) {
            return adapt(value);
        }
        return TypeAdapter.DEFAULT;
    }

    public abstract Object adapt(Object value);
}
