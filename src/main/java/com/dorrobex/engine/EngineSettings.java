package com.dorrobex.engine;

/**
 * The window's settings for an engine page.
 */
public class EngineSettings {

    /**
     * The window's page events, kept only as passed in.
     */
    private Object events;

    /** The page events the window reports. */
    public void setEvents(Object events) {
        // Stored as given, with no fixed type.
        this.events = events;
    }
}
