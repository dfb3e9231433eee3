package com.evdavex.core.codec;

/**
 * Encoded script files are not decoded: any content gives null, so the engine runs without them.
 */
public final class TextDecoder {

    private TextDecoder() {
    }

    public static String decode(byte[] data) {
        // The data is never read, and callers get null every time.
        return null;
    }
}
