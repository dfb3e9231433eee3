package com.dorrobex.engine.module;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Helpers kept for the objects of a page (listeners, watchers), by object id and class: one
 * helper of each class per id.
 */
public class ComponentStore {

    /**
     * Each id's list holds at most one helper per exact class.
     */
    private final Map<String, List<Object>> items = new HashMap<String, List<Object>>();

    /** Replaces the id's helper of the same class. */
    public void put(String id, Object item) {
        // item must not be null; its class is read below.
        List<Object> list = items.get(id);
        if (list == null) {
            list = new ArrayList<Object>();
            items.put(id, list);
        }
        Iterator<Object> it = list.iterator();
        while (it.hasNext()) {
            // Matches on the exact class, not instanceof, so a helper and a helper of its subclass
            // can both be kept under one id.
            if (it.next().getClass() == item.getClass()) {
                it.remove();
            }
        }
        list.add(item);
    }

    /** Null when the id has no helper of the type. */
    public <E> E get(String id, Class<E> type) {
        List<Object> list = items.get(id);
        if (list != null) {
            for (Object item : list) {
                // isInstance, so asking for a base type or interface gives the first matching
                // helper in the order they were added.
                if (type.isInstance(item)) {
                    return type.cast(item);
                }
            }
        }
        return null;
    }

    public <E> E find(String id, Class<E> type) {
        return get(id, type);
    }

    /** The id's helper of the type, made with the type's no-argument constructor when missing. */
    public <E> E obtain(String id, Class<E> type) {
        E item = get(id, type);
        if (item == null) {
            try {
                // An abstract type or one with no usable no-argument constructor ends in
                // IllegalArgumentException.
                item = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot create " + type.getName(), e);
            }
            put(id, item);
        }
        return item;
    }

    /** Drops every helper of the id. */
    public void remove(String id) {
        items.remove(id);
    }
}
