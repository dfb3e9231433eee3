package com.dorrobex.a.i.event;

/**
 * A view that takes focus (an input); it is told while the script handles its focus or blur.
 */
public interface FocusTarget {

    enum State {
        /**
         * GAINING during a focus handler, LOOSING during a blur handler.
         */
        GAINING, LOOSING
    }

    /** Null once the script's handler has run. */
    void setFocusState(State state);
}
