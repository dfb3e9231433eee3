package com.dorrobex.style;

/**
 * A CSS value (a colour, a gradient, a border part) that cannot be read.
 */
public class CssParseException extends Exception {

    private static final long serialVersionUID = -2460723346102858315L;

    public CssParseException(String message) {
        super(message);
    }
}
