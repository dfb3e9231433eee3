package com.dorrobex.style;

import java.util.ArrayList;

/**
 * A growable list of values, sized for the few that background parsing collects.
 */
public class ItemList<T> extends ArrayList<T> {

    private static final long serialVersionUID = 4290612286407365213L;

    public ItemList(int capacity) {
        super(capacity);
    }
}
