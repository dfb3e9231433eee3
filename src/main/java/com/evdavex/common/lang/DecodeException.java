package com.evdavex.common.lang;

/**
 * A value that can't be put into a data object, such as an entry with no name or a number JSON
 * can't hold.
 */
public class DecodeException extends RuntimeException {

    /**
     * Unchecked, so callers of DataObject.put and format need not declare it.
     */
    public DecodeException(String message) {
        super(message);
    }
}
