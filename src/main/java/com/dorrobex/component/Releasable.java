/*
 * Declares a single no-argument release method with no return value.
 */
package com.dorrobex.component;

public interface Releasable {

	void release();
}
