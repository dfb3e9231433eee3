package com.dorrobex.dialog;

/**
 * Told when a dialog element closes or is cancelled.
 */
public interface DialogListener {

    /**
     * The dialog closed.
     */
    void onDismiss();

    /**
     * The dialog was cancelled.
     */
    void onCancel();
}
