package com.dorrobex.picker;

import android.content.Context;
import android.widget.Spinner;

/**
 * The hidden dropdown of a select: opened by the select's own click, it shows the items as a
 * dropdown list below the select.
 */
class SelectSpinner extends Spinner {

    SelectSpinner(Context context) {
        super(context, MODE_DROPDOWN);
    }
}
