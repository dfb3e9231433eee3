package com.uzmap.pkg.uzkit.data;

/**
 * The app package ("widget") a window shows: its id, name, folder and whether it runs in debug
 * mode.
 */
public class UZWidgetInfo {

    /**
     * Plain public fields that are set directly, with no checks.
     */
    public String id;
    public String name;
    /** The folder of the app's pages, ending in '/'. */
    public String rootPath;
    public boolean debug;
}
