/*
 * Builds a white full-screen panel holding a single-line input and an OK button, and relays what
 * the user does to one Listener. The caller reads getValue after an action and answers with
 * setResult; a refused value is wiped and flagged so the user types again. dismiss fades the view
 * out over 200 ms, keeping the animating flag set meanwhile, then detaches it and calls the
 * HideCallback. The persistent flag only changes what isReady reports.
 */
package com.uzmap.pkg.uzcore.privacy;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.uzmap.pkg.uzcore.HideCallback;

/**
 * The overlay's content: an input and a confirm button over a full-screen backdrop. Confirming
 * reports onAction(true); the input's done key reports onAction(false) with the typed value, which
 * the overlay checks and answers with setResult. A persistent view no longer leaves on its own.
 */
class PrivacyView extends FrameLayout {

    interface Listener {
        void onAction(boolean confirmed);
    }

    private final EditText input;
    private Listener listener;
    private boolean persistent;
    private boolean animating;

    PrivacyView(Activity activity) {
        super(activity);
        setBackgroundColor(Color.WHITE);
        // Being clickable lets the backdrop take the touches, so views beneath it get none while
        // it is shown.
        setClickable(true);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        input = new EditText(activity);
        input.setSingleLine(true);
        // Any editor action, not only the done key, reports false; returning true marks the action
        // as handled.
        input.setOnEditorActionListener((v, actionId, event) -> {
            notifyAction(false);
            return true;
        });
        Button confirm = new Button(activity);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> notifyAction(true));
        content.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * With no listener set, actions are dropped.
     */
    private void notifyAction(boolean confirmed) {
        if (listener != null) {
            listener.onAction(confirmed);
        }
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    /** How long the overlay stays when nothing happens, in ms. */
    long getTimeout() {
        // A fixed value, whatever the view's state.
        return 3000;
    }

    void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    /**
     * False only after setPersistent(true).
     */
    boolean isReady() {
        return !persistent;
    }

    /**
     * Reads the same flag as isAnimating: true from dismiss until the fade ends.
     */
    boolean isBusy() {
        return animating;
    }

    boolean isAnimating() {
        return animating;
    }

    /**
     * Always a String, "" when nothing was typed.
     */
    Object getValue() {
        return input.getText().toString();
    }

    /** A refused value is cleared and marked for the user to try again. */
    void setResult(boolean accepted) {
        if (!accepted) {
            input.setText("");
            // A non-null text sets the error state; setError(null) would clear it instead.
            input.setError("");
        }
    }

    void dismiss(final HideCallback callback) {
        // Set before the fade starts, so callers see the view busy for its whole run.
        animating = true;
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(200);
        fade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cleared before removal and the callback, so the callback already sees the view
                // idle.
                animating = false;
                setVisibility(View.GONE);
                // A view with no ViewGroup parent is only hidden.
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(PrivacyView.this);
                }
                if (callback != null) {
                    callback.onHidden();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(fade);
    }
}
