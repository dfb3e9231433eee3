package com.uzmap.pkg.uzcore.external.handler;

/**
 * Takes urls the app hands to other apps; returns true when it handled the url.
 */
public interface ExternalHandler {

    boolean handle(String url);
}
