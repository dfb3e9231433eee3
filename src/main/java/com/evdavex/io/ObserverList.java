/*
 * Keeps a list of listeners that can be used from several threads, because every method locks on
 * the list. Iteration hands out a snapshot taken under the lock, so adding or removing items
 * during a notification loop affects only later loops.
 */
package com.evdavex.io;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Listeners in the order they were added; iterating works on a copy, so a listener may remove
 * itself while being notified.
 */
public class ObserverList<T> implements Iterable<T> {
    private final List<T> items = new ArrayList<>();

    public synchronized void add(T item) {
        items.add(item);
    }

    public synchronized void addAll(Iterable<? extends T> others) {
        for (T item : others) {
            items.add(item);
        }
    }

    public synchronized boolean remove(T item) {
        // Removes only the first equal item, so an item added twice stays in the list once.
        return items.remove(item);
    }

    public synchronized boolean contains(T item) {
        return items.contains(item);
    }

    public synchronized T get(int index) {
        return items.get(index);
    }

    public synchronized int indexOf(T item) {
        return items.indexOf(item);
    }

    public synchronized int size() {
        return items.size();
    }

    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    public synchronized void clear() {
        items.clear();
    }

    @Override
    public synchronized Iterator<T> iterator() {
        // The snapshot lets callers iterate without holding the lock; the iterator's remove
        // changes only the copy.
        return new ArrayList<>(items).iterator();
    }
}
