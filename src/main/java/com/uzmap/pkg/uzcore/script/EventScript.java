package com.uzmap.pkg.uzcore.script;

/**
 * Page events in script: api.addEventListener({name, ...options}, fn) registers a listener that
 * every firing of the event calls, api.removeEventListener({name}) removes it.
 */
public final class EventScript {

    private EventScript() {
    }

    public static String script() {
        // Both pass every argument, packed by $e, to the native bridge g and return nothing.
        return "api.addEventListener=function(){g.addEventListener($e(arguments));};"
                + "api.removeEventListener=function(){g.removeEventListener($e(arguments));};";
    }
}
