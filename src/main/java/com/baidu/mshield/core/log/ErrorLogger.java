/*
 * Writes a caught throwable's full stack trace to the Android log as a warning.
 */
package com.baidu.mshield.core.log;

import android.util.Log;

/**
 * 错误日志：记录被捕获的异常
 */
public final class ErrorLogger {
	private static final String TAG = "mshield";

	public static void log(Throwable t) {
		Log.w(TAG, Log.getStackTraceString(t));
	}
}
