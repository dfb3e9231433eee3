package com.uzmap.pkg.uzcore.uzmodule.model;

/**
 * A capability a frame host can have, by name (for example "refresh" or "swipeBack").
 */
public class Feature {

    /**
     * Fixed when the feature is made; any text is accepted.
     */
    public final String name;

    public Feature(String name) {
        this.name = name;
    }
}
