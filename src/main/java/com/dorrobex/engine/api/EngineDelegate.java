package com.dorrobex.engine.api;

/**
 * The host's native side of an engine page: the API modules a page script reaches, and the pages
 * and frame groups it opens.
 */
public abstract class EngineDelegate {

    /**
     * May return null from an implementation; see getDelegate in AppContext.
     */
    public abstract WebPage createPage(JsParam request);

    public abstract WebFrameGroup createFrameGroup(JsParam request);

    /**
     * WebEngine's FileLoader sends getModule here and createModule to getByIndexAndName.
     */
    public abstract Object getByIndex(int index);

    public abstract Object getByIndexAndName(int index, JsParam request);

    public abstract Object getByName(String name);

    public abstract Object getByNameAndTag(String name, String tag);

    /**
     * WebEngine's FileLoader.evaluate passes its file and path here.
     */
    public abstract Object callNative(String name, String param, JsParam request);

    public abstract void pushValue(String event, Object data, boolean sticky);

    /** A module the script asked for by name does not exist. */
    public abstract void onNameNotFound(String name, String message);
}
