package com.dorrobex.a.i.event;

/**
 * The event names that a click handler serves.
 */
public final class EventNameCheck {

    private static final String[] CLICK_EVENTS = {"click", "tap"};

    private EventNameCheck() {
    }

    /** True for the click names, which ClickEvents binds. */
    public static boolean isTouchEvent(String name) {
        // The same set as matches: "click" and "tap", compared case-sensitively.
        return matches(name);
    }

    /** True for the input's text event, which a TextChangeWatcher serves. */
    public static boolean isInputEvent(String name) {
        return "input".equals(name);
    }

    public static boolean matches(String name) {
        for (String event : CLICK_EVENTS) {
            // Called on the constant, so a null name gives false, not an exception.
            if (event.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
