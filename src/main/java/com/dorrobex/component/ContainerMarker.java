/*
 * Empty marker; findClippingAncestor returns any parent that implements it.
 */
package com.dorrobex.component;

public interface ContainerMarker {

	// marker
}
