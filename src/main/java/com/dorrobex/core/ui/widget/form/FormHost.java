package com.dorrobex.core.ui.widget.form;

/**
 * A form: a submit button sends its fields' values, a reset button clears them.
 */
public interface FormHost {

    /**
     * Sends the values of the form's fields.
     */
    void submit();

    /**
     * Clears the values of the form's fields.
     */
    void reset();
}
