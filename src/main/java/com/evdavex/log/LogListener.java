package com.evdavex.log;

import android.webkit.ConsoleMessage;

import com.evdavex.sdk.PerformanceContext;

/**
 * Receives what a web frame logs while its logging is enabled.
 */
public interface LogListener {

    void onConsoleMessage(ConsoleMessage message);

    void onReceivedTitle(String title);

    void onLoadResource(String url);

    /**
     * One request the frame made, with its URL and HTTP method.
     */
    void logRequest(String url, String method);

    void markPageVisible();

    /**
     * An HTTP error reported for the frame.
     */
    void logHttpError(PerformanceContext.HttpError error);
}
