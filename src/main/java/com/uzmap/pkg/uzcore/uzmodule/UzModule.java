package com.uzmap.pkg.uzcore.uzmodule;

/**
 * The module set of a window or frame, made for an owner (null for none).
 */
public class UzModule {

    private final Object owner;

    /**
     * owner may be null and is stored as given.
     */
    public UzModule(Object owner) {
        this.owner = owner;
    }
}
