/*
 * Parses a JSON command message once in the constructor and exposes its fields with defaults. If
 * parsing throws, the exception is swallowed, so json stays null and command stays 0. In that case
 * isInvalid reports true, and every getter returns its null, false or 0 default.
 */
package com.uzmap.pkg.debug;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppCommand {
	
	public int command;
	private JSONObject json;
	
	public AppCommand(String json) {
		parse(json);
	}

	private void parse(String json) {
		try {
			this.json = new JSONObject(json);
			command = this.json.optInt("command");
		} catch (Exception e) {}
	}
	
	public boolean isInvalid() {
		// Only codes 1 through 7 inclusive count as valid; a missing key or failed parse leaves 0
		// and falls outside.
		return command < 1 || command > 7;
	}
	
	public String getAppId() {
		return json != null ? json.optString("appid") : null;
	}
	
	public String getPath() {
		return json != null ? json.optString("path") : null;
	}
	
	public String getPort() {
		return json != null ? json.optString("port") : null;
	}
	
	public boolean isUpdateAll() {
		return json != null ? json.optBoolean("updateAll") : false;
	}
	
	public long getTimestamp() {
		return json != null ? json.optLong("timestamp") : 0;
	}
	
	/**
	 * Only command 3 carries a list. Returns null for other commands and for a missing or empty
	 * array. Otherwise it returns the entries that are not empty strings, which is an empty list
	 * if every entry is empty.
	 */
	public List<String> getList() {
		if (command != 3 || json == null) {return null;}
		JSONArray jsonArray = json.optJSONArray("list");
		if (jsonArray == null || jsonArray.length() == 0) {return null;}
		int length = jsonArray.length();
		List<String> clearList = new ArrayList<String>(length);
		for (int i = 0; i < length; i++) {
			String path = jsonArray.optString(i);
			if (!LoaderUtils.isEmpty(path)) {
				clearList.add(path);
			}
		}
		return clearList;
	}
	
	@Override
	public String toString() {
		// Falls back to "{}" when parsing failed.
		return json != null ? json.toString() : "{}";
	}
	
}
