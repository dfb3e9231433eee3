/*
 * Loads a script asset on first use and caches it in a static field; a null result is loaded again
 * on the next call.
 */
package com.evdavex.api;

import com.uzmap.pkg.uzcore.ScriptAssets;

public class StringCache {

	private static String cachedValue;
	private static String spareValue;

	public static String getCachedValue() {
		if (cachedValue == null) {
			cachedValue = ScriptAssets.readAsset();
		}

		return cachedValue;
	}
}
