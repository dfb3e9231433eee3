package com.uzmap.pkg.uzcore.script;

/**
 * The script side of a page's bridge, run inside the bootstrap closure where g is the native
 * bridge object, $e packs call arguments and $b decodes returned values. It defines api.require
 * (a module's script stub), api.callApi (a call to the built-in API by its method name),
 * api.closeWin and api.parseTapmode.
 */
public final class BridgeScript {

    private BridgeScript() {
    }

    private static String common() {
        // global.api||{} keeps an existing api object and the methods already on it. Module stubs
        // are cached in $md by name after the first eval. An empty stub from g.require returns
        // null and is requested again on the next call. $a packs the arguments with $e, sets
        // arg.apiMethodName to n and adds sync only when it is asked for. closeWin passes its own
        // arguments to navigateBack.
        return "var api=global.api=global.api||{};"
                + "api.require=function(n){if(!$md[n]){var s=g.require(n);if(!s){return null;}$md[n]=eval(s);}return $md[n];};"
                + "var $a=function(n,p,sync){var op=JSON.parse($e(p));op.arg=op.arg||{};op.arg.apiMethodName=n;"
                + "if(sync){op.sync=true;}return $b(g.invoke('api',n,JSON.stringify(op)));};"
                + "api.callApi=function(n){return $a(n,Array.prototype.slice.call(arguments,1),false);};"
                + "api.callApiSync=function(n){return $a(n,Array.prototype.slice.call(arguments,1),true);};"
                + "api.closeWin=function(){return $a('navigateBack',arguments,false);};";
    }

    /**
     * For web pages: also marks elements with a tapmode attribute with that class (default
     * "active") while they are touched.
     */
    public static String windowScript() {
        // e.$tap marks elements that are already bound, so calling parseTapmode again adds no
        // second set of listeners.
        return common()
                + "api.parseTapmode=function(){var es=document.querySelectorAll('[tapmode]');"
                + "for(var i=0;i<es.length;i++){(function(e){if(e.$tap){return;}e.$tap=true;"
                + "var c=e.getAttribute('tapmode')||'active';"
                + "e.addEventListener('touchstart',function(){e.classList.add(c);});"
                + "e.addEventListener('touchend',function(){e.classList.remove(c);});"
                + "e.addEventListener('touchcancel',function(){e.classList.remove(c);});})(es[i]);}};";
    }

    /**
     * For script pages run without a document.
     */
    public static String globalScript() {
        // Keeps a parseTapmode that is already defined. Otherwise it is a no-op, so shared scripts
        // can call it either way.
        return common() + "api.parseTapmode=api.parseTapmode||function(){};";
    }
}
