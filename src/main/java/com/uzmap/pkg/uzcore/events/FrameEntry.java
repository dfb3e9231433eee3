package com.uzmap.pkg.uzcore.events;

/**
 * One frame open in a window: its name and url.
 */
public class FrameEntry {

    /**
     * Both fields are fixed at construction; neither is checked for null.
     */
    public final String name;
    public final String url;

    public FrameEntry(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
