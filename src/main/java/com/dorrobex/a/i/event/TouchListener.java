/*
 * Passes each touch on a view first to the optional focus handler, then to every subscriber, then
 * to every touch handler. It returns true when any handler consumed the touch. Handlers and
 * subscribers sit in separate lists; they are added by instance and found or removed by class,
 * where the first instance of the class matches. The focus handler's and the subscribers' return
 * values are ignored.
 */
package com.dorrobex.a.i.event;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The one touch listener of a component's view: it hands each touch to the focus handler, the
 * touch handlers (one per class) and the subscribers; the touch is consumed when a handler
 * consumes it.
 */
public class TouchListener implements View.OnTouchListener {

    private final List<BaseTouchHandler> handlers = new ArrayList<BaseTouchHandler>();
    private final List<TouchSubscriber> subscribers = new ArrayList<TouchSubscriber>();
    private FocusHandler focusHandler;

    public void setFocusHandler(FocusHandler handler) {
        focusHandler = handler;
    }

    public boolean hasHandler(Class<? extends BaseTouchHandler> type) {
        return find(handlers, type) != null;
    }

    public void addHandler(BaseTouchHandler handler) {
        handlers.add(handler);
    }

    public void removeHandler(Class<? extends BaseTouchHandler> type) {
        handlers.remove(find(handlers, type));
    }

    public boolean contains(Class<?> type) {
        return find(subscribers, type) != null;
    }

    public void add(TouchSubscriber subscriber) {
        subscribers.add(subscriber);
    }

    public void remove(Class<?> type) {
        TouchSubscriber subscriber = find(subscribers, type);
        if (subscriber != null) {
            // Resets the subscriber before dropping it, so it keeps no state from an unfinished
            // gesture.
            subscriber.reset();
            subscribers.remove(subscriber);
        }
    }

    /**
     * Class matching uses isInstance, so a subclass instance also matches its superclass.
     */
    private static <E> E find(List<E> items, Class<?> type) {
        for (E item : items) {
            if (type.isInstance(item)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (focusHandler != null) {
            focusHandler.onTouch(view, event);
        }
        // Iterates copies, so callbacks that change the lists don't break the loops.
        for (TouchSubscriber subscriber : new ArrayList<TouchSubscriber>(subscribers)) {
            subscriber.onTouch(view, event);
        }
        boolean consumed = false;
        for (BaseTouchHandler handler : new ArrayList<BaseTouchHandler>(handlers)) {
            // Uses |= rather than stopping at the first true, so every handler sees the touch even
            // after one consumes it.
            consumed |= handler.onTouch(view, event);
        }
        return consumed;
    }
}
