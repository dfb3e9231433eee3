/*
 * Writes the update client's debug lines to android.util.Log under the "MamClient" tag.
 */
package com.evdavex.mam;

import android.util.Log;

/**
 * The update client's log.
 */
public final class ClientLog {

    private ClientLog() {
    }

    public static void debug(String message) {
        Log.d("MamClient", message);
    }
}
