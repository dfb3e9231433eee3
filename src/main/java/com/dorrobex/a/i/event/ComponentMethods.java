package com.dorrobex.a.i.event;

/**
 * The methods and readable properties that a component offers its script object.
 */
public class ComponentMethods {

    private String[] methods;

    private String[] properties;

    /**
     * Keeps the array as given; later changes to it show here.
     */
    public void setMethods(String[] methods) {
        this.methods = methods;
    }

    public void setProperties(String[] properties) {
        this.properties = properties;
    }
}
