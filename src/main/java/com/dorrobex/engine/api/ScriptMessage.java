package com.dorrobex.engine.api;

/**
 * A console message or script error of a page, as the host receives it.
 */
public class ScriptMessage {

    /**
     * WebEngine passes the script's file name here.
     */
    private final String url;
    private final String message;
    private final int lineNumber;
    private final int level;
    private final boolean rawMode;

    /**
     * @param level   the Android log priority
     * @param rawMode true when the page's script wrote the message itself
     */
    public ScriptMessage(String url, String message, int lineNumber, int level, boolean rawMode) {
        this.url = url;
        this.message = message;
        this.lineNumber = lineNumber;
        this.level = level;
        this.rawMode = rawMode;
    }

    public String getUrl() {
        return url;
    }

    public String getMessage() {
        return message;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public int getLevel() {
        return level;
    }

    public boolean getRawMode() {
        return rawMode;
    }
}
