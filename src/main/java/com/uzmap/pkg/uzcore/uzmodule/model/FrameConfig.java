package com.uzmap.pkg.uzcore.uzmodule.model;

/**
 * A frame to open: its name, the url it loads and the data handed to the page.
 */
public class FrameConfig {

    public String frameName;
    public String url;
    public String data;
}
