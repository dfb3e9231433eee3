package com.uzmap.pkg.debug;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The dev tool's address ("host:port", given by the user in DebugDialog or by a QR code), the
 * file portal the tool names with command 7, and the last sync timestamp of each app.
 */
public class SettingsStore {

	private static SettingsStore instance;

	private final SharedPreferences prefs;

	private SettingsStore(Context context) {
		// Keyed to the application context, so the shared instance outlives any one activity.
		prefs = context.getApplicationContext().getSharedPreferences("debug_settings", Context.MODE_PRIVATE);
	}

	public static synchronized SettingsStore getInstance(Context context) {
		if (instance == null) {
			instance = new SettingsStore(context);
		}
		return instance;
	}

	/** The stored "host:port", or null. */
	public String load() {
		return prefs.getString("address", null);
	}

	/** Stores a new "host:port"; the portal of the previous address no longer applies. */
	public void save(String address) {
		// Removing the portal in the same edit makes getBaseUrl fall back to the new address.
		prefs.edit().putString("address", address).remove("portal").apply();
	}

	public String getServerUrl() {
		String address = load();
		return LoaderUtils.isEmpty(address) ? null : "ws://" + address;
	}

	/** Files are fetched from the portal the dev tool named, else from its own address. */
	public String getBaseUrl() {
		String portal = prefs.getString("portal", null);
		if (!LoaderUtils.isEmpty(portal)) {
			return portal;
		}
		String address = load();
		return LoaderUtils.isEmpty(address) ? null : "http://" + address;
	}

	public void setPortalUrl(String url) {
		prefs.edit().putString("portal", url).apply();
	}

	public long getTimestamp(String appId) {
		// 0 when the app has no recorded sync.
		return prefs.getLong("timestamp_" + appId, 0);
	}

	public void setTimestamp(String appId, long timestamp) {
		prefs.edit().putLong("timestamp_" + appId, timestamp).apply();
	}
}
