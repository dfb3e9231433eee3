package com.dorrobex.dialog;

import android.content.DialogInterface;

/**
 * Told of the show, dismiss and cancel of the window a dialog element is shown in.
 */
public interface ModalDialogListener {

    /**
     * Each call receives the window the dialog element is shown in.
     */
    void onDismiss(DialogInterface dialog);

    void onShow(DialogInterface dialog);

    void onCancel(DialogInterface dialog);
}
