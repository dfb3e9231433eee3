/*
 * Exposes a dialog element to scripts. newView builds a DialogView and gives it the backdrop color
 * from the "dialog"/"backdrop" style. invokeMethod maps the script methods show, showModal and
 * close onto that view, and property reads and writes go to one shared DialogViewHandler returned
 * by getCallbacks. Script listeners for "close" and "cancel" are wired through onFlagChange, which
 * installs a DialogListener on the view that emits the event on the view's script object.
 * getBridgeObject advertises the same three method names and the returnValue property that the
 * handler serves.
 */
package com.dorrobex.dialog;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ComponentNode;
import com.dorrobex.a.buffer.ScriptCaller;
import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.style.ColorUtil;
import com.dorrobex.style.CssParseException;
import com.dorrobex.ui.ViewBuilder;

public class DialogComponent
        extends com.dorrobex.a.i.a.view.ViewComponent<DialogView>
{
    /**
     * Names published to scripts by getBridgeObject; they line up with the cases handled in
     * invokeMethod and in DialogViewHandler.getProperty.
     */
    private static String[] methods = new String[] { "close", "show", "showModal" };
    private static String[] properties = new String[] { "returnValue" };
    /**
     * Created once per component and returned for every view, so it holds no per-view state.
     */
    private final DialogViewHandler handler;

    public DialogComponent(ModuleContext context)
    {
        super(context);
        this.handler = new DialogViewHandler(context);
    }

    private void bindDismissListener(final DialogView view, boolean enable)
    {
        // One listener covers both events. Enabling either event installs it and disabling either
        // sets it to null, so after "cancel" is turned off a registered "close" also stops firing
        // until one of them is turned on again.
        view.setListener(!enable ? null : new DialogListener()
        {
            @Override
            public void onDismiss()
            {
                // The script object is looked up when the event fires rather than captured up
                // front, so a view no longer in the registry yields null and nothing is emitted.
                ScriptObject scriptObject = DialogComponent.this.getHost().getRegistry().getStyle(view);
                if (scriptObject != null) {
                    scriptObject.emit("close", null);
                }
            }

            @Override
            public void onCancel()
            {
                ScriptObject scriptObject = DialogComponent.this.getHost().getRegistry().getStyle(view);
                if (scriptObject != null) {
                    scriptObject.emit("cancel", null);
                }
            }
        });
    }

    private void applyBackdrop(DialogView view)
    {
        StyleMap backdrop = getHost().getStyleResolver().findStyleByKey("dialog", "backdrop");
        // With no backdrop style the view keeps the color it was given in its constructor.
        if (backdrop != null)
        {
            String color = backdrop.getString("backgroundColor");
            if (color == null) {
                color = backdrop.getString("background");
            }
            // Fallback used when the style names no color or the color fails to parse; DialogView
            // starts with the same value.
            int backdropColor = -1728053248;
            if (color != null) {
                try
                {
                    backdropColor = ColorUtil.parseColor(color);
                }
                catch (CssParseException localCssParseException) {}
            }
            view.setBackdropColor(backdropColor);
        }
    }

    @Override
    public ComponentNode getCallbacks(Object view)
    {
        return getHandler((DialogView)view);
    }

    public DialogViewHandler getHandler(DialogView dialog)
    {
        return this.handler;
    }

    public DialogView createDialogView(StyleMap styles)
    {
        DialogView view = new DialogView(getHost());
        applyBackdrop(view);
        return view;
    }

    @Override
    public DialogView newView(StyleMap styles)
    {
        return createDialogView(styles);
    }

    @Override
    public Object invokeWithArgs(View view, String method, StyleMap args, ScriptCaller caller)
    {
        return invokeMethod((DialogView)view, method, args, caller);
    }

    public Object invokeMethod(DialogView view, String method, StyleMap args, ScriptCaller caller)
    {
        // Java string-switch pattern: the hash picks a case and equals confirms it, so an unknown
        // name, or one that only shares a hash, does nothing and null is returned.
        switch (method.hashCode())
        {
            case -1920105040:
                if (method.equals("showModal")) {
                    view.showModal();
                }
                break;
            case 3529469:
                if (method.equals("show")) {
                    view.show();
                }
                break;
            case 94756344:
                if (method.equals("close")) {
                    // The close argument, read from js_parameters and defaulting to an empty
                    // string, becomes the dialog's returnValue before it is dismissed.
                    view.close(args.getString("js_parameters", ""));
                }
                break;
        }
        return null;
    }

    @Override
    public String getType()
    {
        return "dialog";
    }

    @Override
    public void onFlagChange(String id, View view, String event, boolean enable)
    {
        onFlagChange(id, (DialogView)view, event, enable);
    }

    public void onFlagChange(String id, DialogView dialog, String event, boolean enable)
    {
        if (("close".equals(event)) || ("cancel".equals(event))) {
            bindDismissListener(dialog, enable);
        } else {
            // Events other than close and cancel fall through to the base component's handling.
            super.onFlagChange(id, dialog, event, enable);
        }
    }

    @Override
    public StyleMap defaultAttributes()
    {
        StyleMap defaults = new StyleMap();
        defaults.put("width", "auto");
        defaults.put("height", "auto");
        defaults.put("border", "1px solid #ccc");
        defaults.put("backgroundColor", "#FFFFFF");
        return defaults;
    }

    @Override
    public final Object getBridgeObject()
    {
        return ViewBuilder.buildJsObject(methods, properties);
    }
}
