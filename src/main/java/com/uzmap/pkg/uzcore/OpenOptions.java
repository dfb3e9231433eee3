package com.uzmap.pkg.uzcore;

/**
 * How a page is opened: the url and page parameters, and whether it replaces the current one.
 */
public class OpenOptions {

    public String url;
    public String pageParam;
    /**
     * When true, openPage first closes the top window, which need not be the caller's.
     */
    public boolean replace;
}
