/*
 * Converts between org.json values and plain strings, string arrays, lists and maps. The parse
 * helpers return a caller-chosen default instead of throwing when the text is not valid JSON. The
 * string conversions drop empty keys and empty values.
 */
package com.evdavex.io;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonUtils {
	/**
	 * Returns null, not an empty map, for null or empty input. Each value becomes text through
	 * optString, so a nested object becomes its JSON text. Entries with empty keys are skipped.
	 */
	public static StringMap toStringMap(JSONObject jo) {
		if (jo == null || jo.length() == 0) {
			return null;
		} else {
			StringMap res = new StringMap();
			for (Iterator<String> it = jo.keys(); it.hasNext(); ) {
				String key = it.next();
				String val = jo.optString(key);
				if (StringUtils.isEmpty(key)) {
					continue;
				}
				if (val == null) {
					val = "";
				}
				res.put(key, val);
			}
			return res;
		}
	}

	/**
	 * Returns a JSONObject when str parses as one, and otherwise the original string unchanged, so
	 * callers must check the type.
	 */
	public static Object parseJsonOrString(String str) {
		try {
			return new JSONObject(str);
		} catch (Exception ignored) {
			return str;
		}
	}

	public static JSONArray parseJsonArrayOr(String array, JSONArray defalt) {
		try {
			return new JSONArray(array);
		} catch (Exception ignored) {
			return defalt;
		}
	}

	public static JSONObject singleJsonObject(String key, Object value) {
		try {
			JSONObject jo = new JSONObject();
			jo.put(key, value);
			return jo;
		} catch (Exception ignored) {
			return new JSONObject();
		}
	}

	public static JSONObject parseJsonObjectOr(String text, JSONObject defVal) {
		try {
			return new JSONObject(text);
		} catch (Exception e) {
			return defVal;
		}
	}

	/**
	 * Shared result for null input; it has length zero, so sharing it is harmless.
	 */
	static final String[] EMPTY_STRINGS = new String[0];

	/**
	 * Null or empty elements are left out, so the result can be shorter than the array.
	 */
	public static final String[] toStringArray(JSONArray jarray) {
		if (jarray == null) {
			return EMPTY_STRINGS;
		}
		int length = jarray.length();
		StringListBuilder result = new StringListBuilder(length);
		for (int i = 0; i < length; i++) {
			String value = jarray.optString(i, null);
			if (!StringUtils.isEmpty(value)) {
				result.add(value);
			}
		}
		return result.toArray();
	}

	/**
	 * The transformer runs only on non-empty values, and anything it turns into null or empty is
	 * dropped too. A null transformer behaves like the single-argument version.
	 */
	public static final String[] toStringArray(JSONArray jarray, StringUtils.Transformer tr) {
		if (jarray == null) {
			return EMPTY_STRINGS;
		}
		int length = jarray.length();
		StringListBuilder result = new StringListBuilder(length);
		for (int i = 0; i < length; i++) {
			String value = jarray.optString(i, null);
			if (StringUtils.isEmpty(value)) {
				continue;
			}
			if (tr != null) {
				value = tr.transform(value);
			}
			if (!StringUtils.isEmpty(value)) {
				result.add(value);
			}
		}
		return result.toArray();
	}

	/**
	 * Elements are added as stored, and null input gives null rather than an empty list. The cast
	 * is unchecked, so a wrong T shows up as ClassCastException where the caller uses an element.
	 */
	public static final <T> List<T> toList(JSONArray jarray) {
		if (jarray == null) {
			return null;
		}
		int length = jarray.length();
		List<T> result = new ArrayList<T>(length);
		for (int i = 0; i < length; i++) {
			@SuppressWarnings("unchecked")
			T t = (T) jarray.opt(i);
			result.add(t);
		}
		return result;
	}

	/**
	 * Returns null when text is not a JSON object.
	 */
	public static JSONObject parseJsonObject(String text) {
		return parseJsonObjectOr(text, null);
	}

	public static JSONArray parseJsonArray(String text) {
		return parseJsonArrayOr(text, null);
	}
}
