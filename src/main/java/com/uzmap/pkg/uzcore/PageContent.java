package com.uzmap.pkg.uzcore;

/**
 * The content a frame view hosts: the page's url and its parameters.
 */
public class PageContent {

    public String url;
    public String pageParam;
}
