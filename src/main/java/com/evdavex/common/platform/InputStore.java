package com.evdavex.common.platform;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Puts away a dialog's input when the dialog goes away: the typed text stays in the field for
 * getInputText, and the soft keyboard the field opened is closed.
 */
public final class InputStore {
    private static InputStore instance;
    private final InputMethodManager inputManager;

    private InputStore(Context context) {
        inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static synchronized InputStore getInstance(Context context) {
        if (instance == null) {
            instance = new InputStore(context.getApplicationContext());
        }
        return instance;
    }

    public void save(EditText input) {
        if (input == null) {
            return;
        }
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }
}
