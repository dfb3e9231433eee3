/*
 * Callback that RefreshLayout invokes with its new state code whenever that code changes.
 */
package com.dorrobex.a.i.a.refresh;

interface OffsetListener {
    void onOffsetChanged(int state);
}
