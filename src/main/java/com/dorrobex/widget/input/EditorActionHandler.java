/*
 * Handles keyboard editor actions for one input. A submit-type action first sends a "confirm"
 * call, with the current text, to the script object that the host registry returns for the view,
 * provided confirm is enabled. The handler then either leaves the action to default handling or
 * consumes it and blurs the view. Both flags are set from outside: confirmEnabled when a confirm
 * event is bound, and holdKeyboard from the confirm-hold attribute.
 */
package com.dorrobex.widget.input;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.core.node.EventDetail;
import com.dorrobex.style.ViewUtils;
import com.dorrobex.ui.ViewBuilder;
import com.dorrobex.a.i.event.EventParams;

public class EditorActionHandler implements TextView.OnEditorActionListener {
    private final ModuleContext host;
    private boolean confirmEnabled;
    private boolean holdKeyboard;

    public EditorActionHandler(ModuleContext host) {
        this.host = host;
    }

    /**
     * Returns true whenever confirm is enabled and a host exists, even if no listener is found,
     * and onEditorAction ignores the result. The node detail is attached only when the view has
     * one.
     */
    private boolean dispatchConfirm(TextView view) {
        if (confirmEnabled && host != null) {
            ScriptObject listener = host.getRegistry().getStyle(view);
            if (listener != null) {
                EventParams params = new EventParams();
                params.put("value", ViewUtils.getText(view));
                EventDetail node = ViewBuilder.getNodeInfo(view);
                if (node != null) {
                    params.setDetail(node);
                }
                listener.callMethod("confirm", params);
            }
            return true;
        }
        return false;
    }

    public void setConfirmEnabled(boolean confirmEnabled) {
        this.confirmEnabled = confirmEnabled;
    }

    /**
     * Only PREVIOUS, NONE and UNSPECIFIED are excluded, so GO, SEARCH, SEND, NEXT, DONE and any
     * other code count as a submit.
     */
    boolean isSubmitAction(int actionId) {
        if (actionId == EditorInfo.IME_ACTION_PREVIOUS ||
                actionId == EditorInfo.IME_ACTION_NONE ||
                actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
            return false;
        }
        return true;
    }

    /**
     * Tests the action bits as a mask. For DONE (6) with SEARCH (3) requested, 3 & 6 = 2, which is
     * not 6, so it counts as navigation. With no requested action (0), both NEXT and DONE count.
     */
    boolean isNavigationAction(int actionId, int imeOptions) {
        if ((actionId == EditorInfo.IME_ACTION_NEXT &&
                (imeOptions & EditorInfo.IME_ACTION_NEXT) != EditorInfo.IME_ACTION_NEXT) ||
                (actionId == EditorInfo.IME_ACTION_DONE &&
                        (imeOptions & EditorInfo.IME_ACTION_DONE) != EditorInfo.IME_ACTION_DONE)) {
            return true;
        } else {
            return false;
        }
    }

    public void setHoldKeyboard(boolean hold) {
        this.holdKeyboard = hold;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        int imeOptions = view.getImeOptions();
        if (!isSubmitAction(actionId)) {
            return false;
        }
        // Confirm is sent before the navigation check, so it fires even when the action is then
        // left to default handling.
        dispatchConfirm(view);
        // Leave next/done to the default handling when the view's ime options don't request them
        if (isNavigationAction(actionId, imeOptions)) {
            return false;
        }
        // Blur the input unless the keyboard should stay
        if (!holdKeyboard) {
            InputAttributes.blurView(view);
        }
        return true;
    }
}
