/*
 * Keeps one ListenerList per event name in a Hashtable. Adding a listener either appends it or
 * replaces the list's contents, depending on whether the list has become sticky. getListeners
 * creates an empty list on demand, so hasListeners turns true for that name even if nothing was
 * ever added.
 */
package com.uzmap.pkg.uzcore.events;

import java.util.Hashtable;

public class CallbackRegistry {

    private Hashtable<String, ListenerList> listeners;

    public CallbackRegistry() {
        this.listeners = new Hashtable<>();
    }

    /**
     * Marks the list sticky for the "appintent" event or for a one-shot listener. This class only
     * ever sets the flag to true, so once set, every later add to that name keeps the earlier
     * listeners.
     */
    private boolean shouldRetain(final String eventName, EventManager.Listener listener, final ListenerList elements) {
        if ("appintent".equals(eventName) || listener.isOneShot()) {
            elements.setSticky(true);
        }
        return elements.isSticky();
    }

    private ListenerList getOrCreateList(final String eventName) {
        ListenerList elements = listeners.get(eventName);
        if (elements == null) {
            elements = new ListenerList();
            listeners.put(eventName, elements);
        }
        return elements;
    }

    public final EventManager.Listener addListener(final String eventName, EventManager.Listener listener) {
        ListenerList elements = getOrCreateList(eventName);
        boolean retain = shouldRetain(eventName, listener, elements);
        // A non-sticky list holds at most one listener. For example, adding A and then B to the
        // same ordinary event leaves only B.
        if (!retain && elements.size() > 0) {
            elements.clear();
        }
        elements.add(listener);
        return listener;
    }

    public final ListenerList removeListeners(final String what) {
        return listeners.remove(what);

    }

    public final void clearAll() {
        listeners.clear();
    }

    public final boolean hasListeners(Object eventName) {
        return listeners.containsKey(eventName);
    }

    public final ListenerList getListeners(final String eventName) {
        return getOrCreateList(eventName);
    }

}
