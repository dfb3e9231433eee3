/*
 * Static helpers for the loader: null-or-empty and digits-only checks, building and checking a
 * per-app folder under the apploader path from FileSystem, and splitting one path into two. The
 * log, logSync and ignoreError methods have empty bodies here.
 */
package com.uzmap.pkg.debug;

import android.text.TextUtils;

import com.uzmap.pkg.openapi.FileSystem;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoaderUtils {
	
	public static boolean isEmpty(CharSequence str) {
		return (str == null || str.length() == 0);
	}
	
	public static boolean matchesPattern(String input) {
		if (isEmpty(input)) {
			return false;
		}
		String regex = "";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(input);
		return m.matches();
	}
	
	/**
	 * Rejects null and empty input first, because TextUtils.isDigitsOnly returns true for an empty
	 * string.
	 */
	public static boolean isDigits(String string) {
		if (isEmpty(string)) {
			return false;
		}
		return TextUtils.isDigitsOnly(string);
	}
	
	public static void ignoreError(Throwable e) {
		
	}
	
	/**
	 * 是否已经有有效的apploader文件夹/目录
	 */
	public static boolean hasApploaderFiles(String appId) {
		// The app id is appended directly to the apploader path; no separator is inserted here.
		String path = FileSystem.getApploaderPath() + appId;
		File appLoaderFolder = new File(path);
		// File.list gives null when the path is missing or is not a directory, so that case and an
		// empty folder both give false.
		String[] state = appLoaderFolder.list();
		return appLoaderFolder.exists() && state != null && state.length != 0;
	}
	
	public static String resolveApploaderPath(String appId) {
		return FileSystem.getApploaderPath() + appId;
	}
	
	/**
	 * Always returns two entries. When the path does not contain "pages", both entries are the
	 * input unchanged; otherwise the first has "pages" replaced by ".bin". The path must not be
	 * null, since contains is called on it directly.
	 */
	public static String[] splitBinPath(String path) {
		String[] result = new String[2];
		if (path.contains("pages") && path.endsWith("")) {
			result[0] = path.replace("pages", ".bin").replace("", "");
			result[1] = path.replace("", "");
		} else {
			result[0] = path;
			result[1] = path;
		}
		return result;
	}
	
	public static void log(String message) {}
	
	public static void logSync(String message) {}
	
}
