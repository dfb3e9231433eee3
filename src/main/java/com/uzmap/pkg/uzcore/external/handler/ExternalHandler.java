package com.uzmap.pkg.uzcore.external.handler;

/**
 * Takes urls the app hands to other apps.
 */
public interface ExternalHandler {
}
