package com.uzmap.pkg.uzcore;

/**
 * A window's settings: its name and start url.
 */
public class WindowConfig {

    /**
     * Also the window's key: opening an existing name brings that window back.
     */
    public String name;
    public String url;
}
