/*
 * Callbacks through which the debug job reports connection status, file sync progress and pushed
 * paths.
 */
package com.uzmap.pkg.debug;

public interface DebugListener {

	void onStatusChanged(int status, String host, String port);

	void onSyncStart(String appId, int totalSize);

	void onSyncProgress(String fileName, int index, int total);

	void onSyncComplete(String appId);

	void onPushPath(String dir);

}
