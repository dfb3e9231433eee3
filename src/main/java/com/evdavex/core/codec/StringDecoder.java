package com.evdavex.core.codec;

/**
 * Hidden strings are not decoded: the text handed in gives an empty string back.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(String text) {
        // Every text, null included, gives the empty string, never null.
        return "";
    }
}
