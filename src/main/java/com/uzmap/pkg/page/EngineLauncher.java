/*
 * Starts and stops the engine through the AppContext singleton. initEngine sets the configured app
 * path on a new LaunchHandler only while the app isn't loaded, initializes AppContext with it,
 * then turns debug on if the app is loaded or EngineService is enabled.
 */
package com.uzmap.pkg.page;

import android.content.Context;

import com.evdavex.AppContext;
import com.evdavex.core.kit.LaunchHandler;
import com.uzmap.pkg.uzapp.AppConfig;
import com.uzmap.pkg.uzcore.EngineService;

/**
 * 负责引擎的启动和停止
 */

final class EngineLauncher {
	
	static void shutdown() {
		AppContext.getInstance().shutdown();
	}
	
	static void initEngine(Context context) {
		LaunchHandler icon = new LaunchHandler(context);
		if (!isAppLoaded()) {
			icon.setAppPath(AppConfig.getAppPath());
		}
		AppContext.initialize(context).setHandler(icon);
		if (isReady()) {
			setDebug(true);
		}
	}
	
	static void setDebug(boolean debug) {
		AppContext.setDebug(debug);
	}
	
	public static boolean isReady() {
		return isAppLoaded() || isServiceEnabled();
	}
	
	static boolean isAppLoaded() {
		return AppConfig.isLoaded();
	}
	
	static boolean isServiceEnabled() {
		return EngineService.getInstance().isEnabled();
	}
}
