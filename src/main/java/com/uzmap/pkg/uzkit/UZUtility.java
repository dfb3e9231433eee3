package com.uzmap.pkg.uzkit;

import com.evdavex.io.IoUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Public helpers of the runtime for modules.
 */
public class UZUtility {

	/** Opens a file path, file: URI (asset paths included) or content: URI; null when empty. */
	public static InputStream guessInputStream(String path) throws IOException {
		// The stream belongs to the caller, who must close it.
		return IoUtils.openStream(path);
	}
}
