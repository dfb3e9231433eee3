package com.evdavex.common.platform;

import android.content.Context;
import android.view.inputmethod.BaseInputConnection;
import android.widget.EditText;

import com.evdavex.core.platform.KeyboardHelper;

/**
 * Settles what was typed into an edit field before its window goes away: text the keyboard is
 * still composing (an unconfirmed candidate) is kept as typed text, and the keyboard closes.
 */
public final class InputStore {
    private final Context context;

    private InputStore(Context context) {
        this.context = context;
    }

    /**
     * A new store on every call; it holds nothing but the context.
     */
    public static InputStore getInstance(Context context) {
        return new InputStore(context);
    }

    public void save(EditText input) {
        if (input != null) {
            // Dropping the composing spans keeps the candidate as plain text in the field. A null
            // input does nothing.
            BaseInputConnection.removeComposingSpans(input.getText());
            KeyboardHelper.from(context).hideKeyboard(input);
        }
    }
}
