/*
 * Holds the dialog's content view and lazily creates the ModalDialog that shows it. Cancelable and
 * backdrop color are kept in fields, so values set before the first show are copied in when the
 * dialog is built. Dismiss and cancel callbacks from the ModalDialog are forwarded to the
 * DialogListener installed by DialogComponent.
 */
package com.dorrobex.dialog;

import android.content.DialogInterface;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.component.NodeMarker;
import com.dorrobex.a.i.a.view.ViewNode;
import com.evdavex.platform.ActivityUtils;

public class DialogView
        extends ViewNode
        implements NodeMarker, ModalDialogListener
{
    private ModalDialog dialog;
    private DialogListener listener;
    /**
     * Starts empty; set by close and read through the script property returnValue.
     */
    private String returnValue;
    private boolean cancelable;
    private int backgroundColor;

    public DialogView(ModuleContext context)
    {
        super(context);
        this.returnValue = "";
        this.cancelable = true;
        this.backgroundColor = -1728053248;
        setClickable(true);
    }

    private void ensureDialog()
    {
        // Runs before every show; the dialog is created once and reused for later shows.
        if (this.dialog == null)
        {
            this.dialog = new ModalDialog(ActivityUtils.getActivity(getContext()));
            this.dialog.setListener(this);
            this.dialog.setCancelable(this.cancelable);
            this.dialog.setBackgroundColor(this.backgroundColor);
        }
    }

    void show()
    {
        ensureDialog();
        // Re-added on each show because ModalDialog removes the content view when it is dismissed.
        this.dialog.setContentView(this);
        this.dialog.showDialog(false);
    }

    final void setBackdropColor(int color)
    {
        this.backgroundColor = color;
        if (this.dialog != null) {
            this.dialog.setBackgroundColor(color);
        }
    }

    final void setListener(DialogListener listener)
    {
        this.listener = listener;
    }

    final void close(String returnValue)
    {
        // The value is stored before dismiss so close listeners that read returnValue see it; when
        // no dialog has been created yet, only the value is stored.
        setReturnValue(returnValue);
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    final void setCancelable(boolean cancelable)
    {
        this.cancelable = cancelable;
        if (this.dialog != null) {
            this.dialog.setCancelable(cancelable);
        }
    }

    void showModal()
    {
        ensureDialog();
        this.dialog.setContentView(this);
        this.dialog.showDialog(true);
    }

    final void setReturnValue(String returnValue)
    {
        this.returnValue = returnValue;
    }

    final String getReturnValue()
    {
        return this.returnValue;
    }

    public void onDismiss(DialogInterface dialog)
    {
        if (this.listener != null) {
            this.listener.onDismiss();
        }
    }

    public void onShow(DialogInterface dialog) {}

    public void onCancel(DialogInterface dialog)
    {
        if (this.listener != null) {
            this.listener.onCancel();
        }
    }

    public String toString()
    {
        return "[dialog]";
    }
}
