package com.dorrobex.engine.feature.popup;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.a.buffer.ScriptCaller;
import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.a.i.event.EventArgs;
import com.dorrobex.dialog.ModalDialog;
import com.dorrobex.dialog.ModalDialogListener;
import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ModuleBase;

/**
 * The script's "$popup" object: shows a page element over the page in a full-screen window.
 * "show" {id, modal = true, cancelable = true} moves the element with that id into the window
 * (dimmed when modal; a tap outside closes it when cancelable), "close" closes it; the "close"
 * event tells the script it was closed.
 */
public class PopupModule extends ModuleBase<ModalDialog> {

    public PopupModule(ModuleContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "$popup";
    }

    @Override
    public ModalDialog createInstance(String id, StyleMap args) {
        // One window per popup object, reused by every "show".
        final ModalDialog popup = new ModalDialog(getContext().getContext());
        // Both dismiss and cancel end in the script's "close" event, so the script hears of a
        // close however it happened.
        popup.setListener(new ModalDialogListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                closed(popup);
            }

            @Override
            public void onShow(DialogInterface dialog) {
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                closed(popup);
            }
        });
        return popup;
    }

    private void closed(ModalDialog popup) {
        ScriptObject listener = getContext().getRegistry().getStyle(popup);
        if (listener != null) {
            listener.emit("close", new EventArgs());
        }
    }

    @Override
    public Object invokeWithArgs(ModalDialog popup, String name, StyleMap args, ScriptCaller caller) {
        switch (name) {
            case "show": {
                Object content = getContext().getRegistry().getObject(args.getString("id"));
                // An unknown id or an object that is not a view makes "show" do nothing: no window
                // and no event.
                if (content instanceof View) {
                    View view = (View) content;
                    // A view can have only one parent, and Android throws when a view that still
                    // has one is added elsewhere. It is therefore taken out of its place in the
                    // page first.
                    if (view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    popup.setContentView(view);
                    // Cancelable and modal come from this call's args only; they are not stored
                    // between shows.
                    popup.setCancelable(args.getBoolean("cancelable", true));
                    popup.showDialog(args.getBoolean("modal", true));
                }
                break;
            }
            case "close":
                popup.dismiss();
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    public void onDetach(ModalDialog popup) {
        // The listener is dropped before dismissing, so tearing the page down does not emit
        // "close" to its script.
        popup.setListener(null);
        popup.dismiss();
    }
}
