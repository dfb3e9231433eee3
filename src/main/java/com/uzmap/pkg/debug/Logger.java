/*
 * Single lazily created logger that writes each message to the platform log and also forwards it
 * to a DebugJob listener when one has been set.
 */
package com.uzmap.pkg.debug;

public class Logger {
	
	private static Logger instance;
	private DebugJob listener;
	
	private Logger() {}
	
	public static Logger getInstance() {
		if (instance == null) {
			instance = new Logger();
		}
		return instance;
	}
	
	public final void log(int level, String content) {
		com.evdavex.log.Logger.log(level, content);
		if (listener != null) {
			listener.sendLog(level, "", content);
		}
	}
	
	public final void logDefault(String text) {
		// Level 5 is the level used for default messages.
		log(5, text);
	}
	
	void setListener(DebugJob listener) {
		this.listener = listener;
	}
	
}
