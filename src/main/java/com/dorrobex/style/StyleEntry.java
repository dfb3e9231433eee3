/*
 * Pairs a StyleMap with a flag marking it as inner or linked, plus a name set after construction.
 * Matching and lookup forward to the map, and toString prints the kind, the name and the map.
 */
package com.dorrobex.style;

import com.dorrobex.engine.StyleMap;

public class StyleEntry {

	private final StyleMap style;
	private final boolean inner;
	private String name;

	public StyleEntry(StyleMap style, boolean inner) {
		this.style = style;
		this.inner = inner;
	}

	public final void setName(String name) {
		this.name = name;
	}
	
	public final boolean isInner() {
		return inner;
	}

	public final String getName() {
		return name;
	}
	
	public boolean matches(String key) {
		return style.hasSelector(key);
	}

	public final StyleMap resolve(String key) {
		return style.lookup(key);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(inner ? "InnerStyle" : "LinkStyle");
		builder.append("[").append(name).append("]\n");
		builder.append(style);
		return builder.toString();
	}
	
}
