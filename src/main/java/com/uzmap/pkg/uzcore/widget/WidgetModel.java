package com.uzmap.pkg.uzcore.widget;

import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

/**
 * The app package loaded in a window, as its frames see it: the pages' root folder, whether its
 * local content is served url-encoded, and the app's info.
 */
public class WidgetModel {

    public boolean transparent;
    public String rootPath;
    private final UZWidgetInfo info;

    public WidgetModel(UZWidgetInfo info) {
        this.info = info;
        // Copied once. A later change to info.rootPath is not seen here, and this one can differ
        // from it.
        this.rootPath = info.rootPath;
    }

    /** Relative page urls resolve against the root folder. */
    public String getBaseUrl() {
        // The root ends in '/', so "a.html" resolves to the root plus "a.html".
        return rootPath;
    }

    public UZWidgetInfo getInfo() {
        return info;
    }
}
