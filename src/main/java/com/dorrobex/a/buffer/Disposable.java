/*
 * Contract for objects that release their resources through a single dispose call.
 */
package com.dorrobex.a.buffer;

/**
 * Disposable object
 */
public interface Disposable {

    void dispose();
}
