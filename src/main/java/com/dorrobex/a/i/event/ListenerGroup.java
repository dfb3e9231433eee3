/*
 * Hands each checked-change of a compound button to every listener it holds, in the order they
 * were added. Listeners are added by instance, but found and removed by class, using the first
 * instance of that class.
 */
package com.dorrobex.a.i.event;

import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

/**
 * The one checked-change listener of a button: it hands each change to its listeners, one per
 * class.
 */
public class ListenerGroup implements CompoundButton.OnCheckedChangeListener {

    private final List<CompoundButton.OnCheckedChangeListener> listeners =
            new ArrayList<CompoundButton.OnCheckedChangeListener>();

    public boolean contains(Class<?> type) {
        return find(type) != null;
    }

    public void add(CompoundButton.OnCheckedChangeListener listener) {
        listeners.add(listener);
    }

    public void remove(Class<?> type) {
        listeners.remove(find(type));
    }

    private CompoundButton.OnCheckedChangeListener find(Class<?> type) {
        for (CompoundButton.OnCheckedChangeListener listener : listeners) {
            if (type.isInstance(listener)) {
                return listener;
            }
        }
        return null;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Iterates a copy, so a listener that adds or removes listeners during the callback
        // doesn't break the loop.
        for (CompoundButton.OnCheckedChangeListener listener : new ArrayList<CompoundButton.OnCheckedChangeListener>(listeners)) {
            listener.onCheckedChanged(button, checked);
        }
    }
}
