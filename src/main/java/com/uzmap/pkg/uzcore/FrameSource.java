package com.uzmap.pkg.uzcore;

/**
 * Where a frame's page comes from: its url and the page parameters it is opened with.
 */
public class FrameSource {

    public String url;
    public String pageParam;
}
