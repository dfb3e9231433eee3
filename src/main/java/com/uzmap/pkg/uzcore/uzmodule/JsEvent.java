package com.uzmap.pkg.uzcore.uzmodule;

/**
 * A load failure told to the page's script as the "loaderror" page event, with its JSON
 * (failedUrl, errorCode, description).
 */
public class JsEvent {

    /**
     * The name is always "loaderror"; only the JSON differs between events.
     */
    public final String name = "loaderror";
    public final String json;

    public JsEvent(String json) {
        this.json = json;
    }
}
