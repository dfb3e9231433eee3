package com.dorrobex.txflashfilerecognize.utils;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.Map;

import org.json.JSONObject;

/**
 * Answers a module call with a map as its JSON result. An event (with "eventType") keeps the
 * listener's callback for the next one; any other answer is the call's last.
 */
public class ModuleUtils {

    public static void successResult(UZModuleContext moduleContext, Map<String, Object> result) {
        // The second argument keeps the callback for later answers, and only a map holding an
        // "eventType" key does so.
        moduleContext.success(new JSONObject(result), result.containsKey("eventType"));
    }
}
