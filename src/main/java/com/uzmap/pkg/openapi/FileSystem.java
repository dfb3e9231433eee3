package com.uzmap.pkg.openapi;

import com.evdavex.AppContext;

import java.io.File;

/**
 * Public paths of the runtime: the loader folder, where debug sync writes each app's files
 * (one sub-folder per app id).
 */
public class FileSystem {

	public static String getApploaderPath() {
		File dir = new File(AppContext.getContext().getFilesDir(), "apploader");
		// Created on first use.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Ends with a separator, so an app id can be appended directly.
		return dir.getAbsolutePath() + File.separator;
	}
}
