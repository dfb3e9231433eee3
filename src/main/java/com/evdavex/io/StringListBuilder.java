package com.evdavex.io;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects strings in order and hands them out as an array.
 */
public class StringListBuilder {
    private final List<String> items;

    public StringListBuilder(int capacity) {
        // The capacity is only a starting size, and the list grows past it. A negative one throws
        // IllegalArgumentException.
        items = new ArrayList<>(capacity);
    }

    public void add(String item) {
        items.add(item);
    }

    public int size() {
        return items.size();
    }

    public String[] toArray() {
        // Each call gives a new array, so callers may change it without touching the builder.
        return items.toArray(new String[0]);
    }

    /**
     * "[a, b]", so two builders holding the same strings in the same order give the same text.
     */
    @Override
    public String toString() {
        return items.toString();
    }
}
