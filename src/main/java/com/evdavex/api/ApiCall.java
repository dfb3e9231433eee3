package com.evdavex.api;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page API call: the arguments, with the method's name under "apiMethodName", and the page
 * callback its answers go to.
 */
public class ApiCall extends UZModuleContext {

    public ApiCall(JSONObject args, UZWebView webView, long callbackId) {
        super(args, webView, callbackId);
    }

    /** Answers once; the page then drops its callback. */
    public void success(JSONObject ret) {
        success(ret, false);
    }

    /** The array's values; null when the argument is missing or not an array. */
    public List<Object> optArray(String name) {
        JSONArray array = getJSONContext().optJSONArray(name);
        if (array == null) {
            return null;
        }
        // Elements are taken as org.json holds them: nested arrays and objects stay JSON types,
        // and null entries stay JSONObject.NULL.
        List<Object> values = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            values.add(array.opt(i));
        }
        return values;
    }

    /** The call as the window host takes it: {arg, cbId}. */
    @Override
    public String toJsonString() {
        try {
            // The keys are fixed; the catch only falls back to an empty object.
            return new JSONObject().put("arg", getJSONContext()).put("cbId", getCallbackId()).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
