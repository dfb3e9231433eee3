package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import com.evdavex.core.MainThread;
import com.uzmap.pkg.uzcore.PathResolver;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.script.ApiScript;

import org.json.JSONObject;

/**
 * One call from a page: its JSON arguments, and the page callback its answers go to. An answer
 * runs _api$cb_.on(cbId, ret, err, del) in the page; with del false the page keeps the callback,
 * so the same context can answer again. success(ret, keep) keeps it when keep is true (progress,
 * events); the string form and error(ret, err, delete) drop it when delete is true.
 */
public class UZModuleContext extends JsonContext {

    private final UZWebView webView;
    private final long callbackId;

    public UZModuleContext(JSONObject args, UZWebView webView, long callbackId) {
        super(args);
        this.webView = webView;
        this.callbackId = callbackId;
    }

    /** The context of a call sent as JSON {arg, cbId}. */
    public static UZModuleContext fromCall(String json, UZWebView webView) {
        JSONObject call = new JsonContext(json).getJSONContext();
        // A missing cbId gives 0, which turns every answer into a no-op. A missing arg gives empty
        // arguments.
        return new UZModuleContext(call.optJSONObject("arg"), webView, call.optLong("cbId", 0));
    }

    public Context getContext() {
        // Null when the context has no page.
        return webView != null ? webView.getContext() : null;
    }

    public UZWebView getWebView() {
        return webView;
    }

    public long getCallbackId() {
        return callbackId;
    }

    /**
     * widget://, fs://, cache:// and file paths become real paths; anything else is kept.
     */
    public String makeRealPath(String path) {
        return PathResolver.resolve(path);
    }

    public void success(JSONObject ret, boolean keep) {
        // keep is inverted into del. A null ret goes to the page as the script literal null.
        answer(String.valueOf(ret), "null", !keep);
    }

    public void success(String ret, boolean isJson, boolean delete) {
        // Unless isJson, the text is sent as a quoted script string. Null or empty text always
        // goes as "".
        answer(isJson && ret != null && !ret.isEmpty() ? ret : JSONObject.quote(ret == null ? "" : ret), "null", delete);
    }

    public void error(JSONObject err) {
        // Passes a null ret and drops the page's callback.
        error(null, err, true);
    }

    public void error(JSONObject ret, JSONObject err, boolean delete) {
        answer(String.valueOf(ret), String.valueOf(err), delete);
    }

    private void answer(String ret, String err, boolean delete) {
        // Without a callback id (0 or less) or a page, nothing is sent.
        if (callbackId <= 0 || webView == null) {
            return;
        }
        // ret and err are inserted raw, so they must already be script literals (JSON, null or
        // quoted text).
        final String script = ApiScript.getCallbackPrefix() + ".on(" + callbackId + "," + ret + ","
                + err + "," + delete + ");";
        // WebView calls must be made on the main thread, while answers may come from any thread.
        MainThread.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluate(script, null);
            }
        });
    }
}
