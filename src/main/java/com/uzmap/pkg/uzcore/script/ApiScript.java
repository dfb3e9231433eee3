/*
 * Builds JavaScript source strings that are injected into pages to set up the page side of the
 * bridge. The pieces are a callback table, helpers that pack call arguments and decode results,
 * window, event and global scripts, and an "apiready" signal. buildFullScript and buildCallScript
 * wrap the same pieces in a function invoked on window, and buildCallScript also inserts data
 * through ScriptSnippets. getInitScript builds a variant for a global object that returns raw
 * argument objects, and caches it on the instance. Every script refers to one api object name,
 * fixed when the class loads.
 */
package com.uzmap.pkg.uzcore.script;

import com.evdavex.api.StringCache;
import com.evdavex.io.StringUtils;
import com.evdavex.core.script.ScriptSnippets;
import com.uzmap.pkg.uzcore.ScriptAssets;
import com.uzmap.pkg.uzcore.webview.HtmlTemplates;

public class ApiScript {

    /**
     * Fixed when the class loads, so every script built in the process refers to the same object
     * name.
     */
    private static final String apiObjectName = "X" + StringUtils.generate(3);

    private static String cachedKey = null;

    String pendingScript = null;

    private String cachedInitScript = null;

    /**
     * Created lazily by getInstance. Because getInitScript caches on the instance, callers that go
     * through getInstance share that cache.
     */
    private static ApiScript instance;

    public static final ApiScript getInstance() {
        if (instance == null) {
            instance = new ApiScript();
        }
        return instance;
    }

    /**
     * Places the error page HTML unchanged inside a template literal given to document.write.
     */
    public static final String wrapDocumentWrite(final String plin, final int errorCode, final CharSequence errMsg) {
        final String errHtml = HtmlTemplates.errorPage(plin, errorCode, errMsg);
        return "document.write(`" + errHtml + "`);";
    }

    /**
     * $e packs call arguments. A single function becomes a callback id stored in the table, a
     * single other value becomes arg, and two values become arg plus callback. Example: $e([opts,
     * fn]) with id at 1 gives {arg:opts, cbId:1} and moves id to 2; raw returns that object,
     * otherwise its JSON string. $b decodes a result by its first character: s string, t true, f
     * false, N null, n number, J JSON, anything else null. The table's on method calls the stored
     * function with the result and error, deleting it when del is set; gc only deletes.
     */
    private static final String buildBridgeScript(final boolean raw) {
        final String k = getCallbackPrefix();
        final StringBuilder sb = new StringBuilder();
        sb.append("var $e=function(p){var op={};")
                .append("if(p.length===1){")
                .append("if(typeof p[0]==='function'){op.cbId=").append(k).append(".id++;")
                .append(k).append(".fn[op.cbId]=p[0];}")
                .append("else{op.arg=p[0];}")
                .append("}else if(p.length===2){")
                .append("op.arg=p[0];op.cbId=" + k + ".id++;").append(k)
                .append(".fn[op.cbId]=p[1];}").append(raw ? "return op;" : "return JSON.stringify(op);").append("};");
        sb.append("var $b=function(m){var c=m?m.charAt(0):null;")
                .append("if(c=='s'){return m.slice(1);}else if(c=='t'){return true;}")
                .append("else if(c=='f'){return false;}else if(c=='N'){return null;}")
                .append("else if(c=='n'){return +m.slice(1);}")
                .append("else if(c=='J'){return JSON.parse(m.slice(1));}return null;};");
        sb.append("global." + k).append(
                "={fn:{}, id:1, on:function(cbId,ret,err,del){this.fn[cbId]" +
                        " && this.fn[cbId](ret,err);if(del)delete this.fn[cbId];},gc:function(cbId){delete this.fn[cbId];}};");
        sb.append("var $md={};");
        return sb.toString();
    }

    public static final String getApiObjectName() {
        return apiObjectName;
    }

    public static final String buildFocusScript(final String elementId) {
        return "(function() {var e=document.getElementById('" + elementId + "');if(e){e.focus()}})();";
    }

    public static final String getCallbackPrefix() {
        return "_api$cb_";
    }

    public static final String buildFullScript() {
        final StringBuffer script = new StringBuffer();
        final StringBuilder head = new StringBuilder();
        head.append("(function(global) {");
        head.append("var g = global.").append(getApiObjectName()).append(";");
        script.append(head).append(buildBridgeScript(false))
                .append(BridgeScript.windowScript()).append(EventScript.script())
                .append(StringCache.getCachedValue())
                .append(buildApiReadyScript());
        script.append("})(window);");
        return script.toString();
    }

    /**
     * When evaluated, returns the page's performance timing and entries as one JSON string.
     */
    public static final String buildPerformanceScript() {
        StringBuffer script = new StringBuffer();
        script.append("(function(){").append("var p=window.performance;")
                .append("var data={timing:p.timing,entries:p.getEntries()};")
                .append("return JSON.stringify(data);")
                .append("})();");
        return script.toString();
    }

    /**
     * Looked up once from ScriptAssets, then reused for the rest of the process.
     */
    public static final String getCachedKey() {
        if (cachedKey == null) {
            cachedKey = ScriptAssets.key();
        }
        return cachedKey;
    }

    /**
     * Appended after the bridge pieces, so the page's apiready event and window.apiready hook run
     * only once those pieces are defined.
     */
    private static final String buildApiReadyScript() {
        return "if(window.CustomEvent){var ev=new CustomEvent('apiready',{});" +
                "document.dispatchEvent(ev);};" + "if(window.apiready){" +
                "window.apiready();};" + "api.parseTapmode();";
    }

    public String buildCallScript(final String data) {
        StringBuffer script = new StringBuffer();
        final StringBuilder head = new StringBuilder();
        head.append("(function(global) {").append("var g = global").append('.')
                .append(getApiObjectName()).append(';');
        script.append(head).append(buildBridgeScript(false))
                .append(BridgeScript.windowScript()).append(EventScript.script())
                .append(StringCache.getCachedValue())
                .append(ScriptSnippets.forData(data))
                .append(buildApiReadyScript()).append("})(window);");
        return script.toString();
    }

    /**
     * Unlike buildFullScript, this uses raw argument objects and globalScript instead of the
     * window and event scripts. It adds default snippets, leaves out apiready and wraps global
     * rather than window. The first result is kept on this instance and returned on every later
     * call.
     */
    public final String getInitScript() {
        if (cachedInitScript != null) {
            return cachedInitScript;
        }
        final StringBuilder head = new StringBuilder();
        head.append("(function(global) {").append("var g = global").append('.')
                .append(getApiObjectName()).append(';');
        this.cachedInitScript = head.append(buildBridgeScript(true)).append(BridgeScript.globalScript())
                .append(StringCache.getCachedValue())
                .append(ScriptSnippets.defaults()).append("})(global);")
                .toString();
        return cachedInitScript;
    }

}
