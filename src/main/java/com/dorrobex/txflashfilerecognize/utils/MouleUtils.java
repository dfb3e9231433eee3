package com.dorrobex.txflashfilerecognize.utils;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.Map;

import org.json.JSONObject;

/**
 * Answers a module call with a map as its JSON result; the call's callback is kept, so a listener
 * context answers again.
 */
public class MouleUtils {

    public static void successResult(UZModuleContext moduleContext, Map<String, Object> result) {
        moduleContext.success(new JSONObject(result), false);
    }
}
