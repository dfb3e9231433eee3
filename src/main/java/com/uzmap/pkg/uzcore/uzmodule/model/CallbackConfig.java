package com.uzmap.pkg.uzcore.uzmodule.model;

/**
 * Where a frame host answers: the page callback id of the call that opened it.
 */
public class CallbackConfig {

    public long callbackId;
}
