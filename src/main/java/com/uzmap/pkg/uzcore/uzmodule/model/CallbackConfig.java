package com.uzmap.pkg.uzcore.uzmodule.model;

/**
 * Where a frame host answers.
 */
public class CallbackConfig {
}
