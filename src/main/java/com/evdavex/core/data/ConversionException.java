package com.evdavex.core.data;

/**
 * Text that can't be converted into the structure asked for.
 */
public class ConversionException extends Exception {

    /**
     * Checked, unlike DecodeException, so callers must handle a failed conversion.
     */
    public ConversionException(String message, Throwable cause) {
        super(message, cause);
    }
}
