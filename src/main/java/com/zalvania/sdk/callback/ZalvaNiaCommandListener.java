package com.zalvania.sdk.callback;

/** Reply of a generic command (ChunkedCommand). */
public interface ZalvaNiaCommandListener {
    /**
     * tag comes with the result, next to the command id and bytes.
     */
    void onCommandResult(int cmdId, byte[] params, byte[] result, String description, Object tag);
}
