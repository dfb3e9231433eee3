package com.dorrobex.a.i.event;

import android.view.MotionEvent;
import android.view.View;

/**
 * Sees every touch of a view through its TouchListener, without taking part in consuming it.
 */
public interface TouchSubscriber {

    /**
     * TouchListener ignores this return value.
     */
    boolean onTouch(View view, MotionEvent event);

    /**
     * Called when the subscriber is removed from its TouchListener.
     */
    void reset();
}
