package com.uzmap.pkg.uzcore.uzmodule.callback;

import org.json.JSONObject;

/**
 * The receiving end of a native stream (a sensor's readings): each result is handed to
 * onResult, where a module passes it on to its page callback (with delete false the page keeps
 * the callback for the next one). Once interrupted, or after a result with delete true, the
 * stream's later results are dropped.
 */
public abstract class CallbackContext {

	/**
	 * volatile, so an interrupt from another thread is seen by the next success.
	 */
	private volatile boolean interrupted;

	public final void success(JSONObject ret, boolean delete) {
		if (interrupted) {
			return;
		}
		if (delete) {
			// Set before onResult runs, so a result sent from within onResult is dropped.
			interrupted = true;
		}
		onResult(ret, delete);
	}

	public final void interrupt() {
		interrupted = true;
	}

	protected abstract void onResult(JSONObject ret, boolean delete);
}
