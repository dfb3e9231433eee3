package com.dorrobex.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * The script engine as a whole: what it must release when the app stops.
 */
public final class Engine {
    private static final List<Runnable> releasers = new ArrayList<>();

    private Engine() {
    }

    /** Registers work that shutdown runs once, such as closing a page's JavaScript runtime. */
    public static synchronized void onShutdown(Runnable releaser) {
        // Releasers run in the order they were registered.
        releasers.add(releaser);
    }

    /**
     * Runs every releaser, then forgets them all, so a second call runs nothing new.
     */
    public static synchronized void shutdown() {
        for (Runnable releaser : releasers) {
            releaser.run();
        }
        releasers.clear();
    }
}
