package com.dorrobex.widget.input;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

/**
 * The input's keyboard-type and confirm-type names and the Android input types and IME actions
 * they stand for.
 */
final class InputTypeMapper {

    private InputTypeMapper() {
    }

    /** Null for an unknown name. */
    static Integer keyboardType(String name) {
        // The name must not be null: a switch on a null String throws NullPointerException.
        switch (name) {
            case "text":
                return InputType.TYPE_CLASS_TEXT;
            case "number":
                return InputType.TYPE_CLASS_NUMBER;
            case "digit":
                // "digit" is the number keyboard that also allows a decimal point.
                return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
            case "idcard":
                // "idcard" is text with every character capitalised.
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
            case "phone":
                return InputType.TYPE_CLASS_PHONE;
            case "email":
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        }
        return null;
    }

    /** The keyboard-type name of an input type; "text" for an unset or unknown one. */
    static String typeName(Integer inputType) {
        if (inputType == null) {
            return "text";
        }
        int type = inputType;
        // The class is read first, so any class other than number or phone falls into the text
        // branch. Every name keyboardType gives maps back to itself here.
        switch (type & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_NUMBER:
                return (type & InputType.TYPE_NUMBER_FLAG_DECIMAL) != 0 ? "digit" : "number";
            case InputType.TYPE_CLASS_PHONE:
                return "phone";
            default:
                // The email variation is checked before the caps flag, so a type with both reads
                // as "email".
                if ((type & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
                    return "email";
                }
                return (type & InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS) != 0 ? "idcard" : "text";
        }
    }

    /** The IME action of a confirm-type name; null for an unknown name. */
    static Integer confirmType(String name) {
        // As with keyboardType, a null name throws here.
        switch (name) {
            case "send":
                return EditorInfo.IME_ACTION_SEND;
            case "search":
                return EditorInfo.IME_ACTION_SEARCH;
            case "next":
                return EditorInfo.IME_ACTION_NEXT;
            case "go":
                return EditorInfo.IME_ACTION_GO;
            case "done":
                return EditorInfo.IME_ACTION_DONE;
        }
        return null;
    }
}
