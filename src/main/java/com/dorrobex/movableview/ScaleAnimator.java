/*
 * Sets a view's scale at once to its current scale times the from factors, then animates it to its
 * current scale times the to factors and runs the optional end action. scale and withEndAction
 * only store values and return this for chaining; nothing moves until start.
 */
package com.dorrobex.movableview;

import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Animates a view's scale relative to the scale it has when started: scale(1, 1.5, 1, 1.5) grows it
 * by half.
 */
class ScaleAnimator {
    private final View view;
    private float fromX = 1.0f;
    private float toX = 1.0f;
    private float fromY = 1.0f;
    private float toY = 1.0f;
    private Runnable endAction;

    ScaleAnimator(View view) {
        this.view = view;
    }

    ScaleAnimator scale(float fromX, float toX, float fromY, float toY) {
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
        return this;
    }

    ScaleAnimator withEndAction(Runnable endAction) {
        this.endAction = endAction;
        return this;
    }

    void start() {
        // Read before the from factors are applied, so both ends are relative to the starting
        // scale: scale 2 with from 1 and to 1.5 animates from 2 to 3.
        float scaleX = view.getScaleX();
        float scaleY = view.getScaleY();
        view.setScaleX(scaleX * fromX);
        view.setScaleY(scaleY * fromY);
        ViewPropertyAnimator animator = view.animate().scaleX(scaleX * toX).scaleY(scaleY * toY);
        if (endAction != null) {
            animator.withEndAction(endAction);
        }
        animator.start();
    }
}
