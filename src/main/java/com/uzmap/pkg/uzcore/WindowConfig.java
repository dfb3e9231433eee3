package com.uzmap.pkg.uzcore;

/**
 * A window's settings: its name, start url and title.
 */
public class WindowConfig {

    public String name;
    public String url;
    public String title;
}
