/*
 * Exposes an int type, a FormValue node and refresh; CompoundButtonBinder reads the type.
 */
package com.dorrobex.component;

import com.dorrobex.a.i.event.FormValue;

public interface NodeHost {

	int getType();

	FormValue getNode();

	void refresh();
}
