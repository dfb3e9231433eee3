/*
 * An EditText that keeps the per-input state the attribute and module code read back. That state
 * covers the input type last set through setInputTypeFlags, the requested ime action, the editor
 * action handler, the text watcher, the keyboard height listener and the focus state. init gives
 * every view single-line text with no suggestions, no requested action and its own action handler.
 * When the keyboard connects, the requested action is merged into the editor info.
 */
package com.dorrobex.widget.input;

import android.graphics.Rect;
import android.text.InputType;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.style.ViewUtils;
import com.dorrobex.ui.ViewBuilder;
import com.dorrobex.a.i.event.FocusTarget;
import com.dorrobex.a.i.event.FormValue;
import com.dorrobex.core.view.ShapeUtils;
import com.dorrobex.component.ComponentView;
import com.dorrobex.component.NodeHost;

public class InputView extends EditText implements NodeHost, ComponentView, FocusTarget {
    private boolean autoFocus;
    private boolean holdKeyboard;
    /**
     * Null until setInputTypeFlags is first called, because init uses setInputType, which does not
     * set it.
     */
    private Integer inputType = null;

    private KeyboardHeightListener keyboardHeightListener;
    private EditorActionHandler editorActionListener;
    private TextChangeWatcher textWatcher;
    private State focusState;
    /**
     * The requested action without IME_FLAG_NO_EXTRACT_UI, compared against IME_NULL when the
     * input connection is built.
     */
    private int imeOptions;

    public InputView(ModuleContext context) {
        super(context.getContext());
        init(context);
    }

    @Override
    public int getType() {
        return 3;
    }


    /**
     * Records the type before applying it, so getInputTypeFlags and hasInputType follow every call
     * made here.
     */
    public void setInputTypeFlags(int type) {
        inputType = type;
        super.setInputType(type);
    }

    protected void init(ModuleContext context) {
        ViewUtils.resetAppearance(this);
        setPadding(0, 0, 0, 0);
        ShapeUtils.applyAltBackground(this);
        setEditorActionListener(new EditorActionHandler(context));
        setSingleLine(true);
        setGravity(Gravity.CENTER_VERTICAL);
        setRequestedImeOptions(EditorInfo.IME_NULL);
        setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
    }

    public void setKeyboardHeightListener(KeyboardHeightListener listener) {
        this.keyboardHeightListener = listener;
    }

    public void setEditorActionListener(EditorActionHandler handler) {
        this.editorActionListener = handler;
        super.setOnEditorActionListener(handler);
    }

    /**
     * Adds the watcher to the view's listeners and remembers it as the one whose watching flag
     * setValue toggles.
     */
    public void setTextWatcher(TextChangeWatcher watcher) {
        super.addTextChangedListener(watcher);
        this.textWatcher = watcher;
    }

    @Override
    public void setFocusState(State state) {
        this.focusState = state;
    }


    public void setHoldKeyboard(boolean hold) {
        this.holdKeyboard = hold;
    }

    /**
     * Returns null for a view with no component id, and null text becomes an empty string.
     */
    @Override
    public FormValue getNode() {
        String id = ViewBuilder.getComponentId(this);
        if (id == null) {
            return null;
        }
        Object text = ViewUtils.getText(this);
        if (null == text) {
            text = "";
        }
        return new FormValue(id, text);
    }

    /**
     * Keeps the plain request and applies it to the view with IME_FLAG_NO_EXTRACT_UI added.
     */
    public void setRequestedImeOptions(int options) {
        this.imeOptions = options;
        setImeOptions(options | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }

    /**
     * Ignored for any listener other than the current one.
     */
    public void removeKeyboardHeightListener(KeyboardHeightListener listener) {
        if (listener == this.keyboardHeightListener) {
            this.keyboardHeightListener = null;
        }
    }

    public void removeTextWatcher(TextChangeWatcher watcher) {
        super.removeTextChangedListener(watcher);
        if (watcher == this.textWatcher) {
            this.textWatcher = null;
        }
    }

    public void setConfirmHold(boolean hold) {
        if (this.editorActionListener != null) {
            this.editorActionListener.setHoldKeyboard(hold);
        }
    }

    @Override
    public void refresh() {
        InputAttributes.setMarkupText(this, "");
    }


    public void setAdjustPosition(boolean unused) {
    }

    public TextChangeWatcher getTextWatcher() {
        return this.textWatcher;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    public KeyboardHeightListener getKeyboardHeightListener() {
        return this.keyboardHeightListener;
    }

    public EditorActionHandler getEditorActionListener() {
        return this.editorActionListener;
    }

    public boolean isHoldKeyboard() {
        return holdKeyboard;
    }

    public State getFocusState() {
        return focusState;
    }

    public Integer getInputTypeFlags() {
        return this.inputType;
    }

    public boolean hasInputType() {
        return this.inputType != null;
    }

    /**
     * Focus is posted, so it runs later from the view's message queue rather than during the
     * attach call.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.autoFocus) {
            post(new Runnable() {
                @Override
                public void run() {
                    InputAttributes.setFocus(InputView.this, true);
                }
            });
        }
    }

    /**
     * For example, if the keyboard info carries DONE (6) and SEARCH (3) was requested, 6 & 3 = 2
     * is non-zero, so XOR removes the 6 and SEARCH is ORed in. With GO (2) requested and SEND (4)
     * in the info, 2 & 4 = 0, and the info's action is kept.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        if (imeOptions != EditorInfo.IME_NULL) {
            // Replace the keyboard's action with the requested one when they share action bits
            int action = (outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION);
            if ((imeOptions & action) != 0) {
                outAttrs.imeOptions = outAttrs.imeOptions ^ action;
                outAttrs.imeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI | imeOptions;
            }

            // Keep the enter key reporting the editor action
            if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
                outAttrs.imeOptions &= (~EditorInfo.IME_FLAG_NO_ENTER_ACTION);
            }
        }
        return connection;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Gaining focus with the cursor at 0 moves it to the end; a cursor left anywhere else is
        // kept.
        if (focused && getSelectionEnd() == 0) {
            setSelection(getText().length());
        }
    }


    @Override
    public void setEnabled(boolean enabled) {
        // Repeating the current state returns early. Otherwise focusability follows the enabled
        // state, so a disabled input cannot take focus, including by touch.
        if (enabled == this.isEnabled()) {
            return;
        }
        super.setEnabled(enabled);
        setFocusableState(enabled);
    }

    private void setFocusableState(boolean enabled) {
        setFocusable(enabled);
        setFocusableInTouchMode(enabled);
    }

    @Override
    public String toString() {
        return "[input]";
    }


}
