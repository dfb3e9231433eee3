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
    private static String[] methods = new String[] { "close", "show", "showModal" };
    private static String[] properties = new String[] { "returnValue" };
    private final DialogViewHandler handler;

    public DialogComponent(ModuleContext paramModuleContext)
    {
        super(paramModuleContext);
        this.handler = new DialogViewHandler(paramModuleContext);
    }

    /**
     * With false the listener is removed entirely, so turning off either close or cancel also
     * turns off the other.
     */
    private void bindDismissListener(final DialogView view, boolean paramBoolean)
    {
        view.setListener(!paramBoolean ? null : new DialogListener()
        {
            @Override
            public void onDismiss()
            {
                // The script object is looked up at event time and may already be gone, so null is
                // skipped rather than emitted to.
                ScriptObject localScriptObject = DialogComponent.this.getHost().getRegistry().getStyle(view);
                if (localScriptObject != null) {
                    localScriptObject.emit("close", null);
                }
            }

            @Override
            public void onCancel()
            {
                ScriptObject localScriptObject = DialogComponent.this.getHost().getRegistry().getStyle(view);
                if (localScriptObject != null) {
                    localScriptObject.emit("cancel", null);
                }
            }
        });
    }

    /**
     * Backdrop colour comes from a "dialog::backdrop" style rule. backgroundColor wins over
     * background. An unparsable value keeps the default rather than failing, and with no rule the
     * view keeps its own default.
     */
    private void applyBackdrop(DialogView paramDialogView)
    {
        StyleMap localStyleMap = getHost().getStyleResolver().findStyleByKey("dialog", "backdrop");
        if (localStyleMap != null)
        {
            String str = localStyleMap.getString("backgroundColor");
            if (str == null) {
                str = localStyleMap.getString("background");
            }
            // Default backdrop: packed ARGB with alpha 0x99 (153), which gives a dim amount of
            // 153/255 = 0.6.
            int i = -1728053248;
            if (str != null) {
                try
                {
                    i = ColorUtil.parseColor(str);
                }
                catch (CssParseException localCssParseException) {}
            }
            paramDialogView.setBackdropColor(i);
        }
    }

    @Override
    public ComponentNode getCallbacks(Object paramContainerLayout)
    {
        return getHandler((DialogView)paramContainerLayout);
    }

    public DialogViewHandler getHandler(DialogView dialog)
    {
        return this.handler;
    }

    public DialogView createDialogView(StyleMap paramStyleMap)
    {
        DialogView localDialogView = new DialogView(getHost());
        applyBackdrop(localDialogView);
        return localDialogView;
    }

    @Override
    public DialogView newView(StyleMap paramStyleMap)
    {
        return createDialogView(paramStyleMap);
    }

    @Override
    public Object invokeWithArgs(View paramView, String paramString, StyleMap paramStyleMap, ScriptCaller paramScriptCaller)
    {
        return invokeMethod((DialogView)paramView, paramString, paramStyleMap, paramScriptCaller);
    }

    public Object invokeMethod(DialogView paramDialogView, String paramString, StyleMap paramStyleMap, ScriptCaller paramScriptCaller)
    {
        switch (paramString.hashCode())
        {
            case -1920105040:
                if (paramString.equals("showModal")) {
                    paramDialogView.showModal();
                }
                break;
            case 3529469:
                if (paramString.equals("show")) {
                    paramDialogView.show();
                }
                break;
            case 94756344:
                if (paramString.equals("close")) {
                    // The script argument becomes the return value. A missing argument gives an
                    // empty string, never null.
                    paramDialogView.close(paramStyleMap.getString("js_parameters", ""));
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
    public void onFlagChange(String paramString1, View paramView, String paramString2, boolean paramBoolean)
    {
        onFlagChange(paramString1, (DialogView)paramView, paramString2, paramBoolean);
    }

    public void onFlagChange(String paramString1, DialogView dialog, String paramString2, boolean paramBoolean)
    {
        // close and cancel share one listener, so both flags route to the same binding.
        if (("close".equals(paramString2)) || ("cancel".equals(paramString2))) {
            bindDismissListener(dialog, paramBoolean);
        } else {
            super.onFlagChange(paramString1, dialog, paramString2, paramBoolean);
        }
    }

    @Override
    public StyleMap defaultAttributes()
    {
        StyleMap localStyleMap = new StyleMap();
        localStyleMap.put("width", "auto");
        localStyleMap.put("height", "auto");
        localStyleMap.put("border", "1px solid #ccc");
        localStyleMap.put("backgroundColor", "#FFFFFF");
        return localStyleMap;
    }

    @Override
    public final Object getBridgeObject()
    {
        return ViewBuilder.buildJsObject(methods, properties);
    }
}
