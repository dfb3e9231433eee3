package com.dorrobex.engine.feature.toast;

import android.widget.Toast;

import com.dorrobex.a.buffer.ScriptCaller;
import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ModuleBase;

/**
 * The script's "$toast" object: a short message over the page. Created with {message, duration
 * (ms)}; "show" shows it (a message given there replaces the text), "hide" takes it away.
 */
public class ToastModule extends ModuleBase<Toast> {

    public ToastModule(ModuleContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "$toast";
    }

    @Override
    public Toast createInstance(String id, StyleMap args) {
        // Android has two lengths; 3.5 s and more is the long one.
        int length = args.getInteger("duration", 2000) >= 3500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        // A missing message gives empty text. With the default duration of 2000 ms the toast is
        // short; only Android's two lengths exist, so the exact time is not kept.
        return Toast.makeText(getContext().getContext(), args.getString("message", ""), length);
    }

    @Override
    public Object invokeWithArgs(Toast toast, String name, StyleMap args, ScriptCaller caller) {
        switch (name) {
            case "show":
                // Only a given message replaces the text; a bare "show" repeats the last one.
                if (args.has("message")) {
                    toast.setText(args.getString("message", ""));
                }
                toast.show();
                break;
            case "hide":
                toast.cancel();
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    public void onDetach(Toast toast) {
        // Cancelled so the toast does not stay on screen after its page is gone.
        toast.cancel();
    }
}
