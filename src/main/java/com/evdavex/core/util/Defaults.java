package com.evdavex.core.util;

/**
 * Hidden strings are not decoded: the hidden default value is an empty string.
 */
public final class Defaults {

    private Defaults() {
    }

    /**
     * Every call returns the same empty string, whoever calls it.
     */
    public static String value() {
        return "";
    }
}
