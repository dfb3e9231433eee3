/*
 * Reads and writes the attributes of an input view by name, on top of the shared text style
 * handling. setProperty lets the parent handle the map first, then applies each key, mostly by
 * rebuilding the view's input type bits, ime options, filters, selection or focus. getProperty
 * answers from the same view state or falls back to the parent. Several setters depend on the
 * input type the view recorded through setInputTypeFlags: type resets from it, and keyboard type
 * removes its bits before adding new ones. The static focus helpers also show or hide the soft
 * keyboard, and the editor action handler and the module reuse them.
 */
package com.dorrobex.widget.input;

import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.a.i.event.FocusTarget.State;
import com.dorrobex.text.TextStyleHandler;
import com.evdavex.core.platform.KeyboardHelper;
import com.evdavex.common.lang.BooleanUtils;

import java.util.Arrays;

public class InputAttributes<T extends InputView> extends TextStyleHandler<T> {

    public InputAttributes(ModuleContext host) {
        super(host);
    }

    /**
     * Focus is requested first so the keyboard is shown for a view that now holds focus.
     */
    static void focusView(TextView view) {
        view.requestFocus();
        KeyboardHelper.from(view.getContext()).showKeyboard(view);
    }

    /**
     * Clears the given bits from the live input type and stores the result through
     * setInputTypeFlags, so the recorded type follows. For example, CLASS_TEXT | NO_SUGGESTIONS
     * with NO_SUGGESTIONS removed leaves CLASS_TEXT.
     */
    private void removeInputFlags(InputView view, int flags) {
        int inputTypeFlags = view.getInputType();
        inputTypeFlags = inputTypeFlags & (~flags);
        view.setInputTypeFlags(inputTypeFlags);
    }

    static void setFocus(InputView view, boolean focus) {
        if (focus) {
            focusView(view);
        } else {
            blurView(view);
        }
    }

    private void applyInputFlag(InputView view, boolean on, int flag) {
        if (on) {
            addInputFlags(view, flag);
        } else {
            removeInputFlags(view, flag);
        }
    }

    /**
     * True only when every bit of flagValue is set, so a multi-bit value needs all of its bits,
     * not just one.
     */
    private boolean hasFlag(int inputTypeFlags, int flagValue) {
        return (inputTypeFlags & flagValue) == flagValue;
    }

    /**
     * Does nothing for a view without focus, so the keyboard is hidden only when this view held
     * focus, and it is hidden before focus is cleared.
     */
    static void blurView(TextView view) {
        if (view.hasFocus()) {
            KeyboardHelper.from(view.getContext()).hideKeyboard(view);
            view.clearFocus();
        }
    }

    /**
     * Skipped until setInputTypeFlags has been called once, because init sets the starting type
     * through setInputType, which leaves the record null. Otherwise it restores single-line text
     * defaults and clears the requested ime action before a new type is applied.
     */
    private void resetInputType(InputView view) {
        if (!view.hasInputType()) {
            return;
        }
        view.setSingleLine(true);
        view.setRequestedImeOptions(EditorInfo.IME_NULL);
        view.setInputType(
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
    }

    /**
     * ORs the bits into the live input type and records the combined value.
     */
    private void addInputFlags(InputView view, int flags) {
        flags = flags | view.getInputType();
        view.setInputTypeFlags(flags);
    }


    /**
     * Reads the live input type, not the recorded one, so it reflects flags set by any path.
     */
    private Object getAutoCorrect(InputView view) {
        int inputType = view.getInputType();
        return hasFlag(inputType, InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
    }

    private Object getAutoCapitalize(InputView view) {
        int inputType = view.getInputType();
        return hasFlag(inputType, InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
    }

    /**
     * Looks only at the recorded type, so a view never given one through setInputTypeFlags reports
     * "text".
     */
    private Object getType(InputView view) {
        Integer inputType = view.getInputTypeFlags();
        if (inputType != null && hasFlag(inputType, InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            return "password";
        }
        return "text";
    }

    private String getKeyboardType(InputView view) {
        Integer inputType = view.getInputTypeFlags();
        return InputTypeMapper.typeName(inputType);
    }

    /**
     * Returns a limit only when the view has exactly one filter, which is the shape setMaxLength
     * leaves. LengthFilter.getMax needs API 21, so older devices get null.
     */
    private Object getMaxLength(InputView view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            InputFilter[] filters = view.getFilters();
            if (filters != null && filters.length == 1) {
                InputFilter.LengthFilter lengthFilter = (InputFilter.LengthFilter) filters[0];
                return lengthFilter.getMax();
            }
        }
        return null;
    }

    private void setValue(InputView view, StyleMap args) {
        String value = args.getString("value");
        if (value == null) {
            return;
        }
        // Suppress the input event while the value is set here
        TextChangeWatcher watcher = view.getTextWatcher();
        if (watcher != null) {
            watcher.setWatching(false);
            setMarkupText(view, value);
            watcher.setWatching(true);
        } else {
            setMarkupText(view, value);
        }
        // A focused view gets the cursor moved to the end of the new text; an unfocused one keeps
        // whatever selection the text change left.
        if (view.isFocused()) {
            view.setSelection(view.getText().length());
        }
    }

    /**
     * Reports the focus the view is heading toward. A focused view counts unless its state is
     * LOOSING, and an unfocused one counts only while GAINING.
     */
    private Object getFocused(InputView view) {
        if (view.hasFocus() && view.getFocusState() != State.LOOSING) {
            return true;
        } else if (!view.hasFocus() && view.getFocusState() == State.GAINING) {
            return true;
        } else {
            return false;
        }
    }

    private void setMaxLength(InputView view, StyleMap value) {
        Integer maxLength = value.getInt("maxlength");
        if (maxLength != null) {
            // Replaces every existing filter with a single length filter, the one shape
            // getMaxLength can read back.
            InputFilter filters[] = {new InputFilter.LengthFilter(maxLength)};
            view.setFilters(filters);
        }
    }

    private void setAutoCorrect(InputView view, StyleMap value) {
        Boolean autoCorrect = value.getBoolean("autoCorrect");
        applyInputFlag(view, autoCorrect, InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        // Suggestions follow the inverse of autoCorrect: turning it on removes NO_SUGGESTIONS, and
        // turning it off adds it.
        applyInputFlag(view, !autoCorrect, InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    private void setAutoCapitalize(InputView view, StyleMap value) {
        Boolean autoCapitalize = value.getBoolean("autoCapitalize");
        applyInputFlag(view, autoCapitalize, InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
    }

    /**
     * When both spellings are present, the hyphenated key wins, and setProperty runs this once for
     * each spelling present. An absent value leaves the flag unchanged.
     */
    private void setAutoFocus(InputView view, StyleMap value) {
        Boolean bool = null;
        if (!value.hasKey("auto-focus")) {
            bool = value.getBoolean("autofocus");
        } else {
            bool = value.getBoolean("auto-focus");
        }
        if (bool != null) {
            view.setAutoFocus(bool);
        }
    }

    /**
     * Sets the view's own hold flag, which only isHoldKeyboard reads back. The blur decision in
     * EditorActionHandler uses the separate flag set by confirm-hold.
     */
    private void setHoldKeyboard(InputView view, StyleMap value) {
        Boolean bool = BooleanUtils.toBoolean(value.getObject("hold-keyboard"));
        if (bool != null) {
            view.setHoldKeyboard(bool);
        }
    }

    /**
     * Only "text" and "password" set and record a type. Any other value leaves the reset text
     * defaults live while the old record stays.
     */
    private void setType(InputView view, StyleMap value) {
        resetInputType(view);
        String type = value.getString("type");
        switch (type) {
            case "text":
                view.setInputTypeFlags(
                        InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
                break;
            case "password":
                view.setInputTypeFlags(
                        InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                view.setTransformationMethod(PasswordTransformationMethod.getInstance());
                break;
        }
    }

    /**
     * Removes the recorded type's bits from the live type before adding the mapped keyboard flags,
     * so a recorded CLASS_TEXT | NO_SUGGESTIONS is cleared first. When the mapper returns null,
     * only the removal happens. As with autofocus, the hyphenated key wins over the camel-case
     * one.
     */
    private void setKeyboardType(InputView view, StyleMap value) {
        String keyboardType = null;
        if (!value.hasKey("keyboard-type")) {
            keyboardType = value.getString("keyboardType");
        } else {
            keyboardType = value.getString("keyboard-type");
        }
        if (keyboardType == null) {
            return;
        }
        Integer inputType = view.getInputTypeFlags();
        if (inputType != null) {
            removeInputFlags(view, inputType);
        }
        Integer flags = InputTypeMapper.keyboardType(keyboardType);
        if (flags != null) {
            addInputFlags(view, flags);
        }

    }

    private void setConfirmType(InputView view, StyleMap value) {
        String confirmType = null;
        if (!value.hasKey("confirm-type")) {
            confirmType = value.getString("confirmType");
        } else {
            confirmType = value.getString("confirm-type");
        }
        if (confirmType == null) {
            return;
        }
        Integer imeOptions = InputTypeMapper.confirmType(confirmType);
        // An unrecognised confirm type clears the requested action to IME_NULL rather than keeping
        // the old one.
        if (imeOptions != null) {
            view.setRequestedImeOptions(imeOptions);
        } else {
            view.setRequestedImeOptions(EditorInfo.IME_NULL);
        }
    }

    /**
     * Passes through to the editor action handler, where the flag decides whether a confirming
     * action blurs the view.
     */
    private void setConfirmHold(InputView view, StyleMap value) {
        Boolean confirmHold = null;
        if (!value.hasKey("confirm-hold")) {
            confirmHold = value.getBoolean("confirmHold");
        } else {
            confirmHold = value.getBoolean("confirm-hold");
        }
        if (confirmHold == null) {
            return;
        }
        view.setConfirmHold(confirmHold);
    }

    private void setAdjustPosition(InputView view, StyleMap value) {
        Boolean adjustPosition = value.getBoolean("adjust-position");
        if (adjustPosition == null) {
            return;
        }
        view.setAdjustPosition(adjustPosition);
    }

    /**
     * A two-element list of start then end; the two are equal when there is only a cursor.
     */
    protected Object getSelection(InputView view) {
        return Arrays.asList(view.getSelectionStart(), view.getSelectionEnd());
    }

    @Override
    public Object getProperty(T view, String name) {
        switch (name) {
            case "selection":
                return getSelection(view);
            case "type":
                return getType(view);
            case "keyboard-type":
                return getKeyboardType(view);
            case "keyboardType":
                return getKeyboardType(view);
            case "maxlength":
                return getMaxLength(view);
            case "autoCorrect":
                return getAutoCorrect(view);
            case "autoCapitalize":
                return getAutoCapitalize(view);
            case "focused":
                return getFocused(view);
            default:
                return super.getProperty(view, name);
        }
    }

    /**
     * The parent applies the whole map first. Each key is then handled in the map's iteration
     * order, and each setter reads its own value from the map rather than from the loop key.
     */
    @Override
    public void setProperty(T view, StyleMap value) {
        super.setProperty(view, value);
        for (String key : value.keySet()) {
            switch (key) {
                case "maxlength":
                    setMaxLength(view, value);
                    break;
                case "autoCorrect":
                    setAutoCorrect(view, value);
                    break;
                case "autoCapitalize":
                    setAutoCapitalize(view, value);
                    break;
                case "autofocus":
                    setAutoFocus(view, value);
                    break;
                case "auto-focus":
                    setAutoFocus(view, value);
                    break;
                case "type":
                    setType(view, value);
                    break;
                case "value":
                    setValue(view, value);
                    // Breaks like the other keys, so keys iterated after "value" are still applied
                    // in this call.
                    break;
                case "selection":
                    setSelection(view, value);
                    break;
                case "cursor":
                    setCursor(view, value);
                    break;
                case "selection-start":
                    setSelectionStart(view, value);
                    break;
                case "selection-end":
                    setSelectionEnd(view, value);
                    break;
                case "keyboard-type":
                    setKeyboardType(view, value);
                    break;
                case "keyboardType":
                    setKeyboardType(view, value);
                    break;
                case "confirm-type":
                    setConfirmType(view, value);
                    break;
                case "confirmType":
                    setConfirmType(view, value);
                    break;
                case "confirm-hold":
                    setConfirmHold(view, value);
                    break;
                case "confirmHold":
                    setConfirmHold(view, value);
                    break;
                case "focused":
                    setFocus(view, value.getBoolean("focused"));
                    break;
                case "adjust-position":
                    setAdjustPosition(view, value);
                    break;
                case "hold-keyboard":
                    setHoldKeyboard(view, value);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Unknown alignments return before setGravity and keep the current gravity. Left and right
     * keep vertical centering.
     */
    @Override
    protected void applyTextAlign(T view, StyleMap val) {
        int gravity;
        String align = val.getString("textAlign");
        switch (align) {
            default:
                return;
            case "left":
                gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                break;
            case "right":
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
            case "center":
                gravity = Gravity.CENTER;
                break;
        }
        view.setGravity(gravity);
    }

    /**
     * Negative positions are ignored; other positions go straight to setSelection as a collapsed
     * cursor.
     */
    protected void setCursor(InputView view, StyleMap value) {
        Integer cursor = value.getInt("cursor");
        if (cursor != null) {
            if (cursor >= 0) {
                view.setSelection(cursor);
            }
        }
    }

    /**
     * Moves the start and keeps the current end. For the text "hello" with end 5, selection 2
     * selects "llo".
     */
    protected void setSelection(InputView view, StyleMap value) {
        Integer selection = value.getInt("selection");
        if (selection != null) {
            if (selection >= 0) {
                int end = view.getSelectionEnd();
                view.setSelection(selection, end);
            }
        }
    }

    /**
     * Behaves like the selection key: the start moves and the end stays.
     */
    protected void setSelectionStart(InputView view, StyleMap value) {
        Integer selection = value.getInt("selection-start");
        if (selection != null) {
            if (selection >= 0) {
                int end = view.getSelectionEnd();
                view.setSelection(selection, end);
            }
        }
    }

    /**
     * Keeps the current start and moves the end. An end below the start is passed through
     * unchanged.
     */
    protected void setSelectionEnd(InputView view, StyleMap value) {
        Integer end = value.getInt("selection-end");
        if (end != null) {
            if (end >= 0) {
                int selection = view.getSelectionStart();
                view.setSelection(selection, end);
            }
        }
    }
}
