/*
 * Backs the script's alert dialog object; each instance keeps merged options and at most one open
 * dialog. Creation, updates and show all merge their arguments into those options. Every show
 * rebuilds the dialog from the merged options and replaces any dialog still open. Each button
 * click answers the script through the caller passed to the show that built it, and detaching
 * dismisses the dialog.
 */
package com.dorrobex.engine.feature.alert;

import android.content.DialogInterface;

import com.dorrobex.a.buffer.ArgMap;
import com.dorrobex.a.buffer.ScriptCaller;
import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ModuleBase;
import com.evdavex.UiStrings;
import com.evdavex.dialog.MessageDialog;

import java.util.List;

/**
 * The script's "$alert" object: a message dialog. Created with {title, message, buttons: [text,
 * ...] (up to three, the first is the confirming one), cancelable}; "show" opens it and answers
 * the caller with {buttonIndex, text} of the button pressed, "close" dismisses it.
 */
public class AlertModule extends ModuleBase<AlertModule.Alert> {

    /** One alert of the page: its options, and the dialog while it is open. */
    public static class Alert {
        /**
         * Options outlive each dialog, so values given at creation still apply to a later show
         * unless overwritten.
         */
        final StyleMap options = new StyleMap();
        MessageDialog dialog;
    }

    public AlertModule(ModuleContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "$alert";
    }

    @Override
    public Alert createInstance(String id, StyleMap args) {
        Alert alert = new Alert();
        alert.options.putAll(args);
        return alert;
    }

    @Override
    public void onUpdate(String id, Alert alert, StyleMap args) {
        alert.options.putAll(args);
    }

    @Override
    public Object invokeWithArgs(Alert alert, String name, StyleMap args, ScriptCaller caller) {
        switch (name) {
            case "show":
                // Merged before showing so per-call arguments override the stored ones and persist
                // for later shows.
                alert.options.putAll(args);
                show(alert, caller);
                break;
            case "close":
                close(alert);
                break;
            default:
                break;
        }
        return null;
    }

    private void show(Alert alert, final ScriptCaller caller) {
        // Dismisses any dialog still open so a second show replaces it rather than stacking a new
        // one on top.
        close(alert);
        StyleMap options = alert.options;
        // Cancelable defaults to true when absent or unreadable; "false" or 0 turns it off.
        MessageDialog.Builder builder = new MessageDialog.Builder(getContext().getContext())
                .setTitle(options.getString("title"))
                .setMessage(options.getString("message"))
                .setCancelable(options.getBoolean("cancelable", true));
        // getList drops non-string items, so ["OK", 2] yields a single button.
        List<String> buttons = options.getList("buttons", String.class);
        if (buttons == null || buttons.isEmpty()) {
            // With no usable buttons the dialog still gets one confirming button with the shared
            // OK text.
            buttons = java.util.Collections.singletonList(UiStrings.ok);
        }
        // At most three buttons, one per builder slot (positive, negative, neutral); with four
        // texts only indices 0 to 2 appear.
        for (int i = 0; i < buttons.size() && i < 3; i++) {
            // Captured per iteration so each listener reports its own index and text.
            final int index = i;
            final String text = buttons.get(i);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ArgMap result = new ArgMap();
                    result.put("buttonIndex", index);
                    result.put("text", text);
                    caller.call(result);
                }
            };
            if (i == 0) {
                builder.setPositiveButton(text, listener);
            } else if (i == 1) {
                builder.setNegativeButton(text, listener);
            } else {
                builder.setNeutralButton(text, listener);
            }
        }
        // Kept so that close and onDetach can dismiss it; close clears it, so a repeated close
        // does nothing.
        alert.dialog = builder.create();
        alert.dialog.show();
    }

    private void close(Alert alert) {
        if (alert.dialog != null) {
            alert.dialog.dismiss();
            alert.dialog = null;
        }
    }

    @Override
    public void onDetach(Alert alert) {
        close(alert);
    }
}
