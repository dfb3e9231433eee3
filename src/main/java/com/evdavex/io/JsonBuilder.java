/*
 * Wraps a JSONObject so callers can add values without handling JSONException. When org.json
 * rejects a value, such as a NaN double, each put prints the stack trace and the builder carries
 * on. toString returns the JSON text.
 */
package com.evdavex.io;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonBuilder {
	private final JSONObject json;

	public JsonBuilder() {
		this.json = new JSONObject();
	}

	/**
	 * A null argument starts an empty object. Otherwise the given object is used and changed in
	 * place.
	 */
	public JsonBuilder(JSONObject json) {
		this.json = json == null ? new JSONObject() : json;
	}

	public final String toJsonString() {
		return json.toString();
	}

	public final void put(String key, double value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public final void put(String key, int value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public final void put(String key, long value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public final void put(String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public final void put(String key, boolean value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the wrapped object itself, so later puts show through it.
	 */
	public final JSONObject getJson() {
		return json;
	}

	/**
	 * org.json's putOpt does nothing when the key or the value is null.
	 */
	public final void putOpt(String key, Object value) {
		try {
			json.putOpt(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final String toString() {
		return toJsonString();
	}
}
