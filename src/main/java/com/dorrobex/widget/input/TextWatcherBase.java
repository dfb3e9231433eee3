package com.dorrobex.widget.input;

import android.text.TextWatcher;

/**
 * A text watcher that only wants the text after a change.
 */
public abstract class TextWatcherBase implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
