package com.uzmap.pkg.uzcore.uzmodule.event;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

/**
 * A module call that a frame hands on to the refresh view around it.
 */
public class ModuleRequest extends UZModuleContext {

    /**
     * Takes the same arguments and callback as any module call; only its type marks it for the
     * refresh view.
     */
    public ModuleRequest(JSONObject args, UZWebView webView, long callbackId) {
        super(args, webView, callbackId);
    }
}
