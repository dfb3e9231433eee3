package com.dorrobex.dialog;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.ui.ViewComponent;
import com.evdavex.common.lang.BooleanUtils;

public class DialogViewHandler
        extends ViewComponent<DialogView>
{
    public DialogViewHandler(ModuleContext paramModuleContext)
    {
        super(paramModuleContext);
    }

    @Override
    public Object getProperty(DialogView paramDialogView, String paramString)
    {
        // Switch on the hash first, then equals, so a string with a colliding hash still falls
        // through to null.
        switch (paramString.hashCode())
        {
            case -1495129567:
                if (paramString.equals("returnValue")) {
                    return paramDialogView.getReturnValue();
                }
                break;
        }
        return null;
    }

    @Override
    public void setProperty(DialogView paramDialogView, StyleMap paramStyleMap)
    {
        if (paramStyleMap.has("open")) {
            // open is applied before cancelable, so a map holding both opens the dialog and then
            // updates its cancel setting.
            applyOpen(paramDialogView, BooleanUtils.toBoolean(paramStyleMap.get("open")).booleanValue());
        }
        if (paramStyleMap.has("cancelable")) {
            paramDialogView.setCancelable(BooleanUtils.toBoolean(paramStyleMap.get("cancelable")).booleanValue());
        }
    }

    void applyOpen(DialogView paramDialogView, boolean paramBoolean)
    {
        if (paramBoolean)
        {
            paramDialogView.show();
            return;
        }
        // Closing through the open property always clears the return value to an empty string.
        paramDialogView.close("");
    }
}
