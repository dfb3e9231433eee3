package com.uzmap.pkg.uzcore;

/**
 * The failed load a frame still has to show its error page for.
 */
public class Messenger {

    private boolean pending;
    private String url;
    private int code;
    private CharSequence title;

    /**
     * shown becomes the pending flag; every call replaces all four fields at once.
     */
    public void update(boolean shown, String url, int code, CharSequence title) {
        this.pending = shown;
        this.url = url;
        this.code = code;
        this.title = title;
    }

    public boolean isPending() {
        return pending;
    }

    public String getUrl() {
        return url;
    }

    public int getCode() {
        return code;
    }

    public CharSequence getTitle() {
        return title;
    }
}
