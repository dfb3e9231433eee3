package com.dorrobex.engine.page;

import com.dorrobex.a.buffer.ScriptErrorInfo;

/**
 * Receives the script errors and warnings of a page.
 */
public interface ErrorLogger {

    void onError(ScriptErrorInfo error);

    /**
     * Warnings come with the same error info as errors.
     */
    void onWarning(ScriptErrorInfo error);
}
