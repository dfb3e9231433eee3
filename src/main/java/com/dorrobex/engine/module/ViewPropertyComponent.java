package com.dorrobex.engine.module;

import com.dorrobex.engine.StyleMap;

/**
 * Base of the attribute binders: updates go to setAttributes, which hands them to setProperty;
 * reads go to getProperty.
 */
public abstract class ViewPropertyComponent<T> implements ComponentNode<T> {

    public abstract void setProperty(T target, StyleMap properties);

    public abstract Object getProperty(T target, String name);

    /**
     * Subclasses may override this to act on the attributes before setProperty; update always goes
     * through it.
     */
    public void setAttributes(T target, StyleMap attributes) {
        setProperty(target, attributes);
    }

    @Override
    public void update(T target, StyleMap attributes) {
        setAttributes(target, attributes);
    }

    @Override
    public Object getValue(T target, String name) {
        // getProperty should give null for names it does not know, as getValue promises.
        return getProperty(target, name);
    }
}
