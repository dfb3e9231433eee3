package com.zalvania.sdk;

/** An SDK error with a code; -5 means the device is busy or did not answer in time. */
public class BRTThrowable extends Exception {

    /**
     * Lets callers branch on the kind of failure without reading the message.
     */
    private final int code;

    public BRTThrowable(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
