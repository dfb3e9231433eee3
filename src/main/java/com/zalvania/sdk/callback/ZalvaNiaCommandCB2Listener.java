package com.zalvania.sdk.callback;

/** Value of a named string read from the beacon (ReadStringCommand). */
public interface ZalvaNiaCommandCB2Listener {
    /**
     * name says which string was read; value is its text.
     */
    void onFinish(String name, String value);
}
