/*
 * Tracks which script element holds focus and sends it "focus" and "blur" events, driven by
 * touches and by native focus gains. focusedId names the element with focus. focusAllowed caches,
 * for one touch sequence, whether the focused input holds the keyboard, which decides whether a
 * touch elsewhere may move focus. It is reset on each down and after every focus switch or clear.
 * Clearing focus moves native focus to the root view and hides the keyboard. Touch down and up
 * also toggle the touched view's pressed drawable state.
 */
package com.dorrobex.a.i.event;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.a.buffer.ScriptObject;
import com.dorrobex.core.style.state.ViewStateHelper;
import com.dorrobex.widget.input.InputView;
import com.evdavex.core.platform.KeyboardHelper;

/**
 * 焦点变更处理, 选择性阻止焦点变化
 */
public class FocusHandler extends BaseTouchHandler implements View.OnFocusChangeListener {
    private View lastTouched;
    private String focusedId;
    private Boolean focusAllowed;
    private KeyboardHelper inputManager;
    private final ModuleContext context;

    public FocusHandler(ModuleContext context) {
        this.context = context;
        Context nativeContext = context.getContext();
        inputManager = KeyboardHelper.from(nativeContext);
    }

    /**
     * 主动 blur
     */
    public void blurView(View view) {
        // Acts only when the view has native focus and a registered script object; the blur is
        // sent for that view's id, not for focusedId.
        if (view.hasFocus()) {
            ScriptObject scriptObject = context.getRegistry().getStyle(view);
            String callerId = scriptObject != null ? scriptObject.getObjectId() : null;
            if (callerId != null) {
                setElementFocus(callerId, false);
                clearFocus();
            }
        }
    }

    /**
     * 通知 View 焦点状态
     */
    private void setViewState(View view, FocusTarget.State state) {
        // Only views implementing FocusTarget receive the state; others are skipped.
        if (isFocusableView(view)) {
            ((FocusTarget) view).setFocusState(state);
        }
    }

    private void applyDrawableState(View view, boolean flag, int attr) {
        ViewStateHelper.setState(context, view, flag, attr);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // gain
        if (hasFocus) {
            // Losing focus is ignored here; blur is sent only by focus switches, blurView or a
            // touch on a blank view.
            handleFocusChange(view);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        // Every action except MOVE, CANCEL included, runs the focus check, but only when the
        // touched view differs from the last one, so repeated touches on the same view are not
        // handled again.
        if (action != MotionEvent.ACTION_MOVE) {
            if (action == MotionEvent.ACTION_DOWN) {
                focusAllowed = null;
                applyDrawableState(view, true, android.R.attr.state_pressed);
            }
            if (action == MotionEvent.ACTION_UP) {
                applyDrawableState(view, false, android.R.attr.state_pressed);
            }
            if (lastTouched != view) {
                handleFocusChange(view);
            }
            lastTouched = view;
        }
        return false;
    }

    /**
     * 获取焦点变化事件分发
     * Listener dispatch
     */
    private void handleFocusChange(View view) {
        ScriptObject scriptObject = context.getRegistry().getStyle(view);
        // An unregistered view only forgets focusedId: no blur is sent and native focus stays
        // where it is.
        if (scriptObject != null) {
            // Event: focus changes to new view
            String callerId = scriptObject.getObjectId();
            // True when the currently focused input holds the keyboard, despite the variable name.
            boolean allowFocus = isFocusBlocked(callerId);
            // current: current focused
            View oldFocus = getFocusedView();

            // 点击空白 View; 先让当前的失焦
            if (!allowFocus && isFocusableView(oldFocus) && !isFocusableView(view)) {
                setElementFocus(focusedId, false);
                clearFocus();
                return;
            }
            // 焦点被持有时, 只接受可获取焦点的 View
            if (allowFocus && !isFocusableView(view)) {
                return;
            }
            switchFocus(callerId);
            focusedId = callerId;
            focusAllowed = null;
        } else {
            focusedId = null;
            focusAllowed = null;
        }
    }

    /**
     * 获取焦点
     */
    private void switchFocus(String callerId) {
        // With focusedId "a" and callerId "b", "a" is blurred and then "b" focused; the same id
        // does nothing; no focused id only sends focus.
        if (focusedId != null && !focusedId.equals(callerId)) {
            setElementFocus(focusedId, false);
        } else if (focusedId != null) {
            return;
        }
        setElementFocus(callerId, true);
    }

    /**
     * 切换焦点
     * 派发给JS层的事件
     */
    private void setElementFocus(String callerId, boolean hasFocus) {
        ScriptObject scriptObject = context.getRegistry().getStyleById(callerId);
        if (scriptObject != null) {
            View target = context.getRegistry().getTyped(callerId, View.class);
            applyDrawableState(target, hasFocus, android.R.attr.state_focused);
            // The GAINING or LOOSING state is set only while the script call runs and is cleared
            // to null right after.
            setViewState(target, hasFocus ? FocusTarget.State.GAINING : FocusTarget.State.LOOSING);
            EventParams data = new EventParams();
            // The value is the view's current text, or an empty string for views that are not
            // TextViews.
            data.put("value", getViewText(target));
            scriptObject.callWithArgs(hasFocus ? "focus" : "blur", data);
            setViewState(target, null);
        }
    }

    private void clearFocus() {
        focusedId = null;
        focusAllowed = null;
        // The root takes native focus so the element loses it, and the keyboard is hidden.
        context.getRootView().requestFocus();
        inputManager.hideKeyboard(context.getRootView());
    }

    private View getFocusedView() {
        return focusedId != null ? context.getRegistry().getTyped(focusedId, View.class) : null;
    }

    private boolean isFocusBlocked(String callerId) {
        View current = getFocusedView();
        // Computed at most once until reset, and only when a focusable view has focus and a
        // different element asks; a focused non-InputView target counts as not holding the
        // keyboard.
        if (focusAllowed == null && isFocusableView(current) && !callerId.equals(focusedId)) {
            focusAllowed = current instanceof InputView ? ((InputView) current).isHoldKeyboard() : false;
        }
        // A null cache counts as not blocked.
        return focusAllowed != null && focusAllowed;
    }

    private boolean isFocusableView(View view) {
        return view instanceof FocusTarget;
    }

    private String getViewText(View view) {
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }
}
