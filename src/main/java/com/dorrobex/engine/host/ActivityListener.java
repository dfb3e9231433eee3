package com.dorrobex.engine.host;

import android.content.Intent;

/**
 * Told of results that reach the page's activity.
 */
public interface ActivityListener {

    /**
     * No result code is passed, only the request code and the returned intent.
     */
    void onActivityResult(int requestCode, Intent data);
}
