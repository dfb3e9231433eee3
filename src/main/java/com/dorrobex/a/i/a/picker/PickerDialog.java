/*
 * Shows a PickerView in a full-width window pinned to the bottom, sliding it up when shown and
 * down when dismissed. setContentView must receive a PickerView; it stores the view and sizes the
 * window from it. dismiss, the key handlers and onShow all use that stored view, so they need
 * setContentView to have run first. dismiss only starts the hide animation, and the real Dialog
 * dismissal happens when that animation ends.
 */
package com.dorrobex.a.i.a.picker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

public class PickerDialog extends Dialog implements DialogInterface.OnShowListener {

    private PickerView view;

    public PickerDialog(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setCanceledOnTouchOutside(false);
        setOnShowListener(this);

        Window window = getWindow();
        // The transparent background and the missing title leave only the picker visible; the dim
        // is set only on API 14 and above.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            window.setDimAmount(0.4f);
        }
    }

    private Animation createShowAnimation() {
        // Moves from one parent height below the window (y 1) to its place (y 0) over 350 ms; its
        // end callback does nothing.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,0,
                Animation.RELATIVE_TO_PARENT,0,
                Animation.RELATIVE_TO_PARENT,1,
                Animation.RELATIVE_TO_PARENT,0
        );
        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onSlideEnd() {
            }
        });
        animation.setDuration(350);
        return animation;
    }

    private Animation createHideAnimation() {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,0,
                Animation.RELATIVE_TO_PARENT,0,
                Animation.RELATIVE_TO_PARENT,0,
                Animation.RELATIVE_TO_PARENT,1
        );
        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onSlideEnd() {
                // Calls Dialog's own dismiss, because calling the overridden dismiss here would
                // start another hide animation and the dialog would never close.
                PickerDialog.super.dismiss();
            }
        });
        animation.setDuration(200);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    public void resizeWindow() {
        Window window = getWindow();
        if(window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The height is the header plus the measured wheel; setContentView and
            // PickerManager.setData call this again so the window follows the content.
            params.height = view.getTotalHeight();
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    @Override
    public void dismiss() {
        // Posting to the view queues the animation on the view's thread, and the dialog stays open
        // until the animation ends.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.startAnimation(createHideAnimation());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key on down stops the default cancel, so only the key-up branch acts.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // This fires the header's cancel click, so back behaves the same as tapping the cancel
            // button.
            view.clickLeft();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        view.post(new Runnable() {
            @Override
            public void run() {
                view.startAnimation(createShowAnimation());
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch on the dialog is consumed; together with setCanceledOnTouchOutside(false),
        // taps never close it.
        return true;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.view = (PickerView) view;
        resizeWindow();
    }

    /**
     * Reduces Animation.AnimationListener to one onSlideEnd callback; the start and repeat
     * callbacks are final and empty.
     */
    abstract class AnimationEndListener implements Animation.AnimationListener {
        @Override
        public final void onAnimationEnd(Animation animation) {
            onSlideEnd();
        }

        @Override
        public final void onAnimationRepeat(Animation animation) { }
        @Override
        public final void onAnimationStart(Animation animation) { }
        public abstract void onSlideEnd();
    }
}
