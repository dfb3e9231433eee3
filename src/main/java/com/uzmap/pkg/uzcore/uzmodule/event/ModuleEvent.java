package com.uzmap.pkg.uzcore.uzmodule.event;

import com.uzmap.pkg.uzcore.events.EventManager;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

/**
 * A page's addEventListener: the event name, its options (such as "threshold" or "timeout"), and
 * the page callback that every firing answers, keeping the callback for the next one. With the
 * option "once" the listener answers one firing and is then consumed.
 */
public class ModuleEvent implements EventManager.Listener {

    public final String name;
    private final UZModuleContext context;
    private boolean consumed;

    public ModuleEvent(String name, UZModuleContext context) {
        this.name = name;
        this.context = context;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean handle(Object data) {
        // A once listener that is already consumed ignores the firing and returns false.
        if (consumed) {
            return false;
        }
        boolean once = isOneShot();
        if (data instanceof JSONObject || data == null) {
            // Null and JSON payloads are sent as JSON, and anything else as quoted text. In both
            // cases the callback is dropped only for a once listener.
            context.success((JSONObject) data, !once);
        } else {
            context.success(String.valueOf(data), false, once);
        }
        // Set after answering, so a once listener answers exactly one firing.
        consumed = once;
        return true;
    }

    @Override
    public boolean isOneShot() {
        // Read from arg on every call; when the key is missing, the listener keeps listening.
        return context.optBoolean("once", false);
    }

    @Override
    public int getIntArg(String key) {
        return context.optInt(key, 0);
    }

    public boolean isConsumed() {
        return consumed;
    }
}
