/*
 * Serves the dialog's script properties: returnValue is read from the view, and writes of "open"
 * and "cancelable" become show/close calls and cancelable changes on the view.
 */
package com.dorrobex.dialog;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.ui.ViewComponent;
import com.evdavex.common.lang.BooleanUtils;

public class DialogViewHandler
        extends ViewComponent<DialogView>
{
    public DialogViewHandler(ModuleContext context)
    {
        super(context);
    }

    @Override
    public Object getProperty(DialogView view, String name)
    {
        // Any name other than returnValue yields null.
        switch (name.hashCode())
        {
            case -1495129567:
                if (name.equals("returnValue")) {
                    return view.getReturnValue();
                }
                break;
        }
        return null;
    }

    @Override
    public void setProperty(DialogView view, StyleMap styles)
    {
        if (styles.has("open")) {
            applyOpen(view, BooleanUtils.toBoolean(styles.get("open")).booleanValue());
        }
        if (styles.has("cancelable")) {
            view.setCancelable(BooleanUtils.toBoolean(styles.get("cancelable")).booleanValue());
        }
    }

    /**
     * Opening through the property uses the non-modal show; closing this way resets returnValue to
     * an empty string.
     */
    void applyOpen(DialogView view, boolean open)
    {
        if (open)
        {
            view.show();
            return;
        }
        view.close("");
    }
}
