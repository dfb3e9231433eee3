/*
 * Adapts an existing java.util.List to DataAccessor, checking each element's runtime type in the
 * typed getters. On a mismatch it throws IllegalArgumentException showing the offending value,
 * which reads "null" for null elements. toList hands back the wrapped list itself, and indexes out
 * of range fail in List.get.
 */
package com.dorrobex.canvas.paint.text;

import java.util.List;

public class ListDataAccessor implements DataAccessor {
	private final List<?> items;

	public ListDataAccessor(List<?> list) {
		this.items = list;
	}

	@Override
	public Object getValue(int index) {
		return this.items.get(index);
	}

	@Override
	public List<?> toList() {
		return this.items;
	}

	@Override
	public int size() {
		return this.items.size();
	}

	@Override
	public DataAccessor getList(int index) {
		Object item = this.items.get(index);
		if (item instanceof List) {
			// A new accessor is made on every call, wrapping the inner list directly.
			return new ListDataAccessor((List<?>) item);
		}
		throw new IllegalArgumentException("The value at index '" + index + "' is not a List. Got: " + item);
	}

	@Override
	public float getFloat(int index) {
		Object item = this.items.get(index);
		if (item instanceof Number) {
			// Any Number is accepted, so an Integer 3 returns 3.0f.
			return ((Number) item).floatValue();
		}
		throw new IllegalArgumentException("The value at index '" + index + "' is not a Number. Got: " + item);
	}

	@Override
	public boolean getBoolean(int index) {
		Object item = this.items.get(index);
		if (item instanceof Boolean) {
			// Only Boolean instances pass; the string "true" throws.
			return ((Boolean) item).booleanValue();
		}
		throw new IllegalArgumentException("The value at index '" + index + "' is not a Boolean. Got: " + item);
	}

	@Override
	public String getString(int index) {
		Object item = this.items.get(index);
		if (item instanceof String) {
			return (String) item;
		}
		throw new IllegalArgumentException("The value at index '" + index + "' is not a String. Got: " + item);
	}

	@Override
	public int getInt(int index) {
		Object item = this.items.get(index);
		if (item instanceof Number) {
			// Fractional values are truncated toward zero, so a Double 2.9 returns 2.
			return ((Number) item).intValue();
		}
		throw new IllegalArgumentException("The value at index '" + index + "' is not a Number. Got: " + item);
	}

	@Override
	public String toString() {
		return this.items.toString();
	}
}
