package com.uzmap.pkg.page;

import android.content.Context;

public class EngineStarter {
	
	/**
	 * This flag is set only after initEngine returns, so if initEngine throws, the next start call
	 * tries again.
	 */
	private static boolean initialized;
	
	/**
	 * stop resets initialized, so a later start initializes the engine again.
	 */
	public static void stop() {
		if (initialized) {
			EngineLauncher.shutdown();
			initialized = false;
		}
	}
	
	public static void start(Context context) {
		if (initialized) {
			return;
		}
		EngineLauncher.initEngine(context);
		initialized = true;
	}
	
	
	/**
	 * 引擎是否可用
	 */
	public static boolean isReady() {
		return EngineLauncher.isReady();
	}
	
}
