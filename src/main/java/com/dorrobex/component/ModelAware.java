/*
 * Hands an object its StyleMap model; ContainerSerializer keeps it for buildView.
 */
package com.dorrobex.component;

import com.dorrobex.engine.StyleMap;

public interface ModelAware {

	void setModel(StyleMap model);
}
