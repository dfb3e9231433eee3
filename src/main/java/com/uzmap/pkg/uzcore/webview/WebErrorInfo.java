package com.uzmap.pkg.uzcore.webview;

import android.net.Uri;
import android.webkit.ConsoleMessage;

import com.evdavex.io.FileNames;
import com.evdavex.io.StringUtils;
import com.evdavex.log.Logger;

public final class WebErrorInfo {

	private int level = 4;
	private final String source;
	private String errorText;
	private int lineNumber = 1;
	public final ConsoleMessage consoleMessage;
	private boolean rawMode;

	public WebErrorInfo(ConsoleMessage message, String source) {
		this.source = source;
		this.consoleMessage = message;
	}

	public WebErrorInfo(String source) {
		this(null, source);
	}

	public final int getLevel() {
		return consoleMessage != null ? Logger.toLevel(consoleMessage.messageLevel()) : this.level;
	}

	public final void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	public final void setErrorText(String errorText) {
		this.errorText = errorText;
	}

	public void setRawMode(boolean rawMode) {
		this.rawMode = rawMode;
	}

	private final String formatConsoleMessage() {
		String source = getSource();
		// Sources of two characters or fewer are shown unchanged. When the guessed name starts
		// with "download", the source is reduced to the URI host for http schemes or the path for
		// file schemes, and left as is for other schemes. Otherwise the guessed name replaces it.
		if (source.length() > 2) {
			String mime = FileNames.getMimeType(source);
			String prettySource = FileNames.guessFileName(source, null, mime == null ? "text/html" : mime);
			if (prettySource.startsWith("download")) {
				Uri theUri = Uri.parse(source);
				String theScheme = theUri.getScheme();
				if (theScheme != null && theScheme.startsWith("http")) {
					source = theUri.getHost();
				} else if (theScheme != null && theScheme.startsWith("file")) {
					source = theUri.getPath();
				}
			} else {
				source = prettySource;
			}
		}
		return new StringBuilder().append(consoleMessage.message()).append(" at ").append(source).append(":").append(getLineNumber()).toString();
	}

	public final String describe() {
		// Without a console message and outside raw mode, the location suffix is added only when a
		// source was given, e.g. "boom at index.html:1".
		return consoleMessage != null ? formatConsoleMessage() : (isRawMode() ? errorText : (errorText + (source != null ? (" at " + source + ":" + getLineNumber()) : "")));
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final String getMessage() {
		return consoleMessage != null ? consoleMessage.message() : errorText;
	}

	public final String getSource() {
		String result = consoleMessage != null ? consoleMessage.sourceId() : null;
		// An empty console source falls back to the constructor's source, then to "VM" when that
		// is null, so the result is never null.
		if (StringUtils.isEmpty(result)) {
			result = source;
			if (result == null) {
				result = "VM";
			}
		}
		return result;
	}

	public final int getLineNumber() {
		return consoleMessage != null ? consoleMessage.lineNumber() : lineNumber;
	}

	public boolean isRawMode() {
		return rawMode;
	}
}
