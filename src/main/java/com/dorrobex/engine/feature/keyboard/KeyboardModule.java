package com.dorrobex.engine.feature.keyboard;

import android.app.Activity;
import android.view.View;

import com.dorrobex.a.buffer.ScriptCaller;
import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.a.i.event.EventArgs;
import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ModuleBase;
import com.dorrobex.style.StyleResolver;
import com.evdavex.core.platform.KeyboardHelper;
import com.evdavex.platform.ActivityUtils;
import com.evdavex.platform.ViewEventRegistry;

/**
 * The script's "$keyboard" object: "show" {id} focuses the page element with that id and opens
 * the soft keyboard for it, "hide" closes the keyboard; while "heightchange" is listened to, the
 * keyboard's height comes as {height}.
 */
public class KeyboardModule extends ModuleBase<KeyboardModule.Keyboard> {

    /** The page's keyboard handle; it is the height listener while one is bound. */
    public class Keyboard implements ViewEventRegistry.ViewEventListener {
        @Override
        public void onHeightChanged(View target, int height) {
            // The script object bound to this handle; when there is none, the height change is
            // dropped.
            ScriptObject listener = getContext().getRegistry().getStyle(this);
            if (listener != null) {
                EventArgs args = new EventArgs();
                args.put("height", StyleResolver.dpToPxInt(height));
                listener.emit("heightchange", args);
            }
        }
    }

    public KeyboardModule(ModuleContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "$keyboard";
    }

    @Override
    public Keyboard createInstance(String id, StyleMap args) {
        return new Keyboard();
    }

    @Override
    public Object invokeWithArgs(Keyboard keyboard, String name, StyleMap args, ScriptCaller caller) {
        KeyboardHelper helper = KeyboardHelper.from(getContext().getContext());
        switch (name) {
            case "show": {
                // Only a registered View gets the keyboard; an unknown id or an object that is not
                // a view is ignored.
                Object target = getContext().getRegistry().getObject(args.getString("id"));
                if (target instanceof View) {
                    helper.showKeyboard((View) target);
                }
                break;
            }
            case "hide": {
                Activity activity = ActivityUtils.getActivity(getContext().getContext());
                // Hiding needs a view of the window. The activity's focused view is preferred; the
                // page root is used when there is no activity or nothing has focus.
                View focused = activity != null ? activity.getCurrentFocus() : null;
                helper.hideKeyboard(focused != null ? focused : getContext().getRootView());
                break;
            }
            default:
                break;
        }
        return null;
    }

    @Override
    public void onFlagChange(String id, Keyboard keyboard, String event, boolean enabled) {
        if ("heightchange".equals(event)) {
            if (enabled) {
                // The handle itself is the listener, so register and unregister pair up by this
                // same object.
                ViewEventRegistry.register(getContext().getContext(), keyboard);
            } else {
                ViewEventRegistry.unregister(getContext().getContext(), keyboard);
            }
        }
    }

    @Override
    public void onDetach(Keyboard keyboard) {
        // Runs whether or not "heightchange" was ever enabled, so a detached page gets no further
        // height events.
        ViewEventRegistry.unregister(getContext().getContext(), keyboard);
    }
}
