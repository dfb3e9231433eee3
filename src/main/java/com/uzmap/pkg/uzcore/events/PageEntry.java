package com.uzmap.pkg.uzcore.events;

/**
 * One page of a window's history: its name and url.
 */
public class PageEntry {

    /**
     * Both fields are fixed at construction; neither is checked for null.
     */
    public final String name;
    public final String url;

    public PageEntry(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
