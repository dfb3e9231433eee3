/*
 * Exposes methods to page JavaScript through the JavascriptInterface annotation, backed by one
 * shared instance. Key-value calls go to LocalStorage with null as the first argument. clickEffect
 * plays a click sound through SoundEffectPlayer. Both helpers are fetched on first use.
 */
package com.uzmap.pkg.sensor;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.evdavex.audio.media.SoundEffectPlayer;
import com.evdavex.io.StringUtils;
import com.uzmap.pkg.uzcore.storage.LocalStorage;

public class JsBridge {
	
	private static JsBridge instance;
	
	private LocalStorage storage;
	
	private Context context;
	private SoundEffectPlayer effectManager;
	
	private JsBridge(Context context) {
		// Keeps the application context, so the shared instance does not hold on to the caller's
		// own context.
		this.context = context.getApplicationContext();
	}
	
	/**
	 * The context is used only on the first call; later calls return the existing instance and
	 * ignore their argument.
	 */
	public static JsBridge getInstance(Context context) {
		if(instance == null) instance = new JsBridge(context);
		return instance;
	}
	
	private final void ensureStorage() {
		if(storage == null) storage = LocalStorage.getInstance();
	}
	
	private final void ensureEffectManager() {
		if(effectManager == null) effectManager = SoundEffectPlayer.getInstance(context);
	}
	
	@JavascriptInterface
	final public String getString(String key) {
		ensureStorage();
		return storage.getValue(null, key);
	}
	
	@JavascriptInterface
	final public void clear() {
		ensureStorage();
		storage.clear(null);
	}
	
	@JavascriptInterface
	final public void putString(String key, String value) {
		// A null or empty key is dropped here, so nothing is ever stored under it.
		if (StringUtils.isEmpty(key)) return;
		ensureStorage();
		storage.setValue(null, key, value);
	}
	
	@JavascriptInterface
	final public void removeKey(String key) {
		ensureStorage();
		storage.remove(null, key);
	}
	
	@JavascriptInterface
	public final void clickEffect(String args) {
		ensureEffectManager();
		effectManager.playClickSound();
	}

}
