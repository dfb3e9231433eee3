/*
 * Empty marker interface; it adds no methods to the types that implement it.
 */
package com.dorrobex.component;

public interface NodeMarker {

	// Marker
}
