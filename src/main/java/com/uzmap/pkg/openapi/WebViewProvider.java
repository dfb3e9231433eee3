package com.uzmap.pkg.openapi;

import com.uzmap.pkg.uzcore.FrameWebView;

/**
 * The public face of a frame, handed to code outside the runtime.
 */
public class WebViewProvider {

    private final FrameWebView frame;

    public WebViewProvider(FrameWebView frame) {
        // Kept private; outside code sees only this wrapper.
        this.frame = frame;
    }
}
