package com.uzmap.pkg.openapi.mam;

import org.json.JSONObject;

/**
 * An answer of the app-management service: {status: 1 for success, msg, result}.
 */
public class Results {
    public final int status;
    public final String msg;
    public final JSONObject data;

    public Results(int status, String msg, JSONObject data) {
        this.status = status;
        this.msg = msg;
        this.data = data;
    }

    public boolean success() {
        // Any status other than 1, 0 and negatives included, counts as failure.
        return status == 1;
    }
}
