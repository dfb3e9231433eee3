/*
 * Read-only, index-based access to a sequence of mixed values, with typed getters, nested lists
 * and conversion to a plain List.
 */
package com.dorrobex.canvas.paint.text;

import java.util.List;

public interface DataAccessor {
	float getFloat(int index);

	boolean getBoolean(int index);

	String getString(int index);

	int getInt(int index);

	DataAccessor getList(int index);

	int size();

	List<?> toList();

	Object getValue(int index);
}
