package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Intent;

/**
 * Receives the result of an activity started for it through ModuleManager.
 */
public interface ActivityResult {

    /**
     * requestCode is the code the activity was started with. resultCode and data are passed on as
     * the activity returned them.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
