/*
 * Full-screen Android dialog that hosts one content view inside a ContainerLayout and reports
 * show, cancel and dismiss to a ModalDialogListener. showDialog picks modal or non-modal mode
 * before showing. Modal mode dims the window by an amount taken from the backdrop color's alpha
 * and swallows outside touches; non-modal mode has no dim and passes touches to the activity. The
 * cancelledByUser flag, reset in onShow and set in onCancel, keeps a cancel from also being
 * reported as a dismiss. setContentView is overridden to fill the container, and onDismiss removes
 * the view again.
 */
package com.dorrobex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dorrobex.ui.container.ContainerLayout;
import com.evdavex.base.device.DeviceUtils;
import com.evdavex.platform.ActivityUtils;

public class ModalDialog
        extends Dialog
        implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener
{
    private ModalDialogListener listener;
    private boolean modal;
    private boolean cancelledByUser;
    private int backgroundColor;
    private float dimAmount;
    private boolean cancelable;
    private Context context;
    private ContainerLayout container;
    private View contentView;

    public ModalDialog(Context context)
    {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
        this.modal = false;
        this.cancelledByUser = false;
        this.backgroundColor = -1728053248;
        this.dimAmount = 0.6F;
        this.cancelable = true;
        this.context = context;
        // The no-title feature must be requested before content is set, so it is done in the
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The dialog registers itself for its own show, dismiss and cancel events, so the
        // callbacks below are where events reach the outside listener.
        setOnShowListener(this);
        setOnDismissListener(this);
        setOnCancelListener(this);
        setCancelable(true);

        this.container = new ContainerLayout(context);
        this.container.setMode(2);
        this.container.setClipMode(2);
        this.container.setFocusable(false);
        this.container.setFocusableInTouchMode(false);
        // Keeps content below the status bar, since applyWindowStyle lays the window out full
        // screen.
        this.container.setTopInset(DeviceUtils.getStatusBarHeight(context));
        applyWindowStyle();
    }

    private void setDimmed(boolean modal)
    {
        // The dim amount is applied here on each show, so a setBackgroundColor call while the
        // dialog is showing takes effect only at the next showDialog.
        this.container.setClipMode(modal ? 2 : 0);
        Window window = getWindow();
        if (window != null) {
            window.setDimAmount(modal ? this.dimAmount : 0.0F);
        }
    }

    private void applyWindowStyle()
    {
        Window window = getWindow();
        if (window != null)
        {
            // A transparent window background and MATCH_PARENT size let the container and the dim
            // cover the whole screen instead of a framed dialog box.
            window.setBackgroundDrawableResource(android.R.color.transparent);

            View decorView = window.getDecorView();
            decorView.setPadding(0, 0, 0, 0);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.FILL;
            params.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            DeviceUtils.applyNotchMode(params);
            window.setAttributes(params);
        }
    }

    private void updateVisibility(boolean visible) {}

    public final void setBackgroundColor(int color)
    {
        this.backgroundColor = color;
        // Only the alpha is used: alpha 255 gives a dim of 1.0, 128 gives about 0.5, and 0 gives
        // no dim; the RGB part is kept in backgroundColor.
        this.dimAmount = Color.alpha(color) / 255.0F;
    }

    public final void setListener(ModalDialogListener listener)
    {
        this.listener = listener;
    }

    public final void showDialog(boolean modal)
    {
        // The modal flag is read by onTouchEvent through isModal, so it must be set before
        // showing.
        this.modal = modal;
        setDimmed(modal);
        super.show();
    }

    public final boolean isModal()
    {
        return this.modal;
    }

    public final boolean isCancelable()
    {
        return this.cancelable;
    }

    public void onCancel(DialogInterface dialog)
    {
        this.cancelledByUser = true;
        if (this.listener != null) {
            this.listener.onCancel(dialog);
        }
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // super.setContentView is called because this class overrides setContentView(View) to
        // place views inside the container; here the container itself becomes the window content.
        super.setContentView(this.container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void onDismiss(DialogInterface dialog)
    {
        updateVisibility(false);
        // A cancel has already been reported, so the dismiss is not reported again
        if (!this.cancelledByUser) {
            if (this.listener != null) {
                this.listener.onDismiss(dialog);
            }
        }
        // Detaching the content lets the same view be added again on the next show, since a view
        // can have only one parent.
        if (this.contentView != null)
        {
            this.container.removeView(this.contentView);
            this.contentView = null;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return super.onKeyUp(keyCode, event);
    }

    public void onShow(DialogInterface dialog)
    {
        // Reset here so that a dismiss after this show is reported, unless it is again caused by a
        // cancel.
        this.cancelledByUser = false;
        updateVisibility(true);
        if (this.listener != null) {
            this.listener.onShow(dialog);
        }
    }

    public boolean onTouchEvent(MotionEvent event)
    {
        if (isModal())
        {
            // In modal mode every outside touch is consumed; only a finger-up (ACTION_UP) cancels,
            // and only when the dialog is cancelable.
            if ((event.getAction() == MotionEvent.ACTION_UP) && (isCancelable())) {
                cancel();
            }
            return true;
        }
        // Non-modal: touches outside the content go through to the activity
        return ActivityUtils.getActivity(this.context).dispatchTouchEvent(event);
    }

    /**
     * Touch-outside cancel follows the same flag, and the cached value feeds isCancelable for the
     * modal touch handling.
     */
    public void setCancelable(boolean cancelable)
    {
        super.setCancelable(cancelable);
        super.setCanceledOnTouchOutside(cancelable);
        this.cancelable = cancelable;
    }

    public void setContentView(View view)
    {
        // Replaces any previous content, so the container holds at most one child view.
        this.container.removeAllViews();
        this.container.addView(view);
        this.contentView = view;
    }
}
