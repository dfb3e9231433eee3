/*
 * Forwards view height changes reported by ViewEventRegistry to KeyboardObserver instances as
 * KeyboardInfo events that carry the height and a shown flag. The first addListener creates one
 * ViewListener, and every add registers it for the stored context. Each height event fills one
 * shared KeyboardInfo and passes it to every observer under the listener lock. removeAll drops all
 * observers and unregisters.
 */
package com.evdavex.a.device;

import android.content.Context;
import android.view.View;

import com.evdavex.platform.ViewEventRegistry;
import com.evdavex.system.device.KeyboardInfo;
import com.evdavex.system.device.KeyboardObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives view events from {@link ViewEventRegistry}
 * and dispatches them to the registered listeners.
 */
public class MotionNotifier {

    private List<KeyboardObserver> listeners;
    private Context context;
    private ViewListener viewListener;

    public MotionNotifier(Context context) {
        this.listeners = new ArrayList<>();
        this.context = context;
    }

    private void dispatchEvent(KeyboardInfo event) {
        synchronized (listeners) {
            // Observers must not call addListener or removeAll from within onKeyboardChanged,
            // because the list is being iterated while the lock is held.
            for (KeyboardObserver listener : listeners) {
                listener.onKeyboardChanged(event);
            }
        }
    }

    private void registerViewListener() {
        if (null == viewListener) {
            this.viewListener = new ViewListener();
        }
        ViewEventRegistry.register(context, viewListener);
    }

    private void unregisterViewListener() {
        ViewEventRegistry.unregister(context, viewListener);
    }


    public void removeAll() {
        synchronized (listeners) {
            listeners.clear();
            unregisterViewListener();
        }
    }

    public void addListener(KeyboardObserver listener) {
        if (null == listener) {
            return;
        }
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
            registerViewListener();
        }
    }

    private class ViewListener implements ViewEventRegistry.ViewEventListener {

        /**
         * One KeyboardInfo is reused for every event and overwritten by the next one, so an
         * observer that needs the values later must copy them.
         */
        private KeyboardInfo event;

        ViewListener() {
            this.event = new KeyboardInfo();
        }

        @Override
        public void onHeightChanged(View v, int height) {
            // Any height above 1 counts as shown; 0 and 1 do not.
            final boolean shown = (height > 1);
            event.height = height;
            event.shown = shown;
            dispatchEvent(event);
        }
    }

}
