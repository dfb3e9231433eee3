package com.dorrobex.dialog;

import android.content.DialogInterface;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.component.NodeMarker;
import com.dorrobex.a.i.a.view.ViewNode;
import com.evdavex.platform.ActivityUtils;

/**
 * Script-facing dialog node. The backdrop window is created lazily on first show, so settings made
 * before then are kept in fields and copied over when it is built.
 */
public class DialogView
        extends ViewNode
        implements NodeMarker, ModalDialogListener
{
    private ModalDialog dialog;
    private DialogListener listener;
    private String returnValue;
    private boolean cancelable;
    private int backgroundColor;

    public DialogView(ModuleContext paramModuleContext)
    {
        super(paramModuleContext);
        this.returnValue = "";
        this.cancelable = true;
        this.backgroundColor = -1728053248;
        setClickable(true);
    }

    /**
     * Creates the window once and reuses it. Cancelable and backdrop colour are copied from the
     * fields so that values set before the first show still apply.
     */
    private void ensureDialog()
    {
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
        // Content is reattached on every show because the dialog removes it from its container on
        // dismiss.
        this.dialog.setContentView(this);
        // false makes the dialog non-modal: no dimming, and touches outside the content pass to
        // the activity.
        this.dialog.showDialog(false);
    }

    final void setBackdropColor(int paramInt)
    {
        this.backgroundColor = paramInt;
        if (this.dialog != null) {
            this.dialog.setBackgroundColor(paramInt);
        }
    }

    final void setListener(DialogListener paramDialogListener)
    {
        this.listener = paramDialogListener;
    }

    /**
     * The return value is stored before dismissing, so a close listener that reads returnValue
     * sees the new value.
     */
    final void close(String paramString)
    {
        setReturnValue(paramString);
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    final void setCancelable(boolean paramBoolean)
    {
        this.cancelable = paramBoolean;
        if (this.dialog != null) {
            this.dialog.setCancelable(paramBoolean);
        }
    }

    void showModal()
    {
        ensureDialog();
        this.dialog.setContentView(this);
        this.dialog.showDialog(true);
    }

    final void setReturnValue(String paramString)
    {
        this.returnValue = paramString;
    }

    final String getReturnValue()
    {
        return this.returnValue;
    }

    /**
     * Reached only for dismissals that were not cancels; ModalDialog suppresses the dismiss report
     * after a cancel.
     */
    public void onDismiss(DialogInterface paramDialogInterface)
    {
        if (this.listener != null) {
            this.listener.onDismiss();
        }
    }

    public void onShow(DialogInterface paramDialogInterface) {}

    public void onCancel(DialogInterface paramDialogInterface)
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
