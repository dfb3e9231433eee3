/*
 * Keeps a single debug session with the development tool: it opens a DebugSocketClient to the
 * server URL saved in SettingsStore, sends JSON commands identified by a numeric "command" field,
 * and acts on the commands it receives. The socket listener sets the available flag and reports
 * status to the DebugListener. Every 10 s a ping is resent through a main-looper Handler while the
 * session is available. Incoming command 1 triggers a handshake, command 3 starts a
 * DebugSyncThread whose callbacks are forwarded to the listener, command 6 posts a pushed path and
 * command 7 saves a portal URL. While a sync runs, the busy flag drops incoming messages until the
 * sync completes or the status changes.
 */
package com.uzmap.pkg.debug;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.evdavex.io.JsonBuilder;

import java.net.URI;
import java.util.Hashtable;

public class DebugJob {

	/**
	 * Maps a log priority to the level name sent with command 8; priorities missing from the table
	 * give a null level.
	 */
	static final Hashtable<Integer, String> levelNames = new Hashtable<>();
	static {
		levelNames.put(4, "normal");
		levelNames.put(5, "warn");
		levelNames.put(6, "error");
		levelNames.put(3, "debug");
	}

	private String host, port;
	private boolean available;
	/**
	 * Set when a sync starts and cleared by sync completion or any status report; while set,
	 * handleMessage drops every incoming message.
	 */
	private boolean busy;

	private Context appContext;
	private SettingsStore settings;
	private String sessionKey;
	private String sessionName;
	private boolean authEnabled;
	private String appId;

	private static DebugJob instance;
	private DebugSocketClient client;
	private DebugListener listener;

	/**
	 * Bound to the main looper, so ping, tracker and push-path tasks all run on the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Forwards sync thread events to the listener with the current appId; completion also clears
	 * busy so new commands are accepted.
	 */
	private DebugSyncThread.SyncListener commandListener = new DebugSyncThread.SyncListener() {

		@Override
		public void onComplete() {
			if (listener != null) {
				listener.onSyncComplete(appId);
			}
			markIdle();
		}

		@Override
		public void onStart(int count) {
			if (listener != null) {
				listener.onSyncStart(appId, count);
			}
		}

		@Override
		public void onProgress(String fileName, int index, int total) {
			if (listener != null) {
				listener.onSyncProgress(fileName, index, total);
			}
		}

	};

	private ApiTracker tracker;

	/**
	 * Resends the ping, which reschedules this task, giving a loop that repeats until cancelled
	 * with sendPing(false).
	 */
	private Runnable pingTask = new Runnable() {

		@Override
		public void run() {
			sendPing(true);
		}

	};

	private Runnable pongTask = new Runnable() {

		@Override
		public void run() {
			schedulePongTask(true);
		}

	};

	// status codes: 0 closed, 1 connected, 2 failed
	private DebugSocketClient.DebugSocketListener socketListener = new DebugSocketClient.DebugSocketListener() {

		// setAvailable runs before reportStatus, so the first ping goes out before the listener
		// hears about the connection and before device info is sent.
		@Override
		public void onOpen() {
			setAvailable(true);
			reportStatus(1);
		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
			setAvailable(false);
			reportStatus(0);
		}

		@Override
		public void onError(Exception ex) {
			setAvailable(false);
			reportStatus(2);
			LoaderUtils.ignoreError(ex);
		}

		@Override
		public void onMessage(String message) {
			handleMessage(message);
		}
	};

	/**
	 * Registers this job with the Logger singleton when the job is constructed.
	 */
	private DebugJob(Context context) {
		this.appContext = context;
		this.settings = SettingsStore.getInstance(context);
		Logger.getInstance().setListener(this);
	}

	/**
	 * Only the first Context is kept; contexts passed on later calls are ignored.
	 */
	public static DebugJob getInstance(Context context) {
		if (instance == null) {
			instance = new DebugJob(context);
		}
		return instance;
	}

	/**
	 * Every status report clears busy; only status 1 also sends the device description.
	 */
	private void reportStatus(int status) {
		if (this.listener != null) {
			this.listener.onStatusChanged(status, this.host, this.port);
		}
		markIdle();
		if (1 == status) {
			sendDeviceInfo();
		}
	}

	/**
	 * Records appId for later sync commands and answers with command 2 plus the timestamp the
	 * server should diff against.
	 */
	private void sendHandshake(String appId, boolean updateAll) {
		this.appId = appId;
		JsonBuilder command = new JsonBuilder();
		command.put("command", 2);
		command.put("appid", appId);
		long timestamp = this.settings.getTimestamp(this.appId);
		// Timestamp 0 asks for everything: used when the server requests a full update or no
		// apploader files exist locally for this appId.
		if (updateAll || !LoaderUtils.hasApploaderFiles(appId)) {
			timestamp = 0;
		}
		command.put("timestamp", timestamp);
		sendRaw(command.toString());
	}

	/**
	 * Going available starts the ping loop at once; going unavailable cancels any pending ping.
	 */
	private synchronized void setAvailable(boolean available) {
		this.available = available;
		if (this.available) {
			sendPing(true);
		} else {
			sendPing(false);
		}
		LoaderUtils.log("DebugJob :: setAvailable: " + this.available);
	}

	/**
	 * An empty appId is always rejected; with auth enabled the appId must equal sessionKey,
	 * otherwise any non-empty appId is accepted.
	 */
	private boolean isValidSession(String appId) {
		if (LoaderUtils.isEmpty(appId)) {
			return false;
		}
		if (isAuthEnabled()) {
			return (this.sessionKey != null && this.sessionKey.equals(appId));
		}
		return true;
	}

	private void handleMessage(String message) {
		if (isBusy()) {
			return;
		}
		final AppCommand cmd = new AppCommand(message);
		if (cmd.isInvalid()) {
			return;
		}
		switch (cmd.command) {
		case 1:
			String appId = cmd.getAppId();
			if (!isValidSession(appId)) {
				return;
			}
			sendHandshake(appId, cmd.isUpdateAll());
			break;
		// A sync starts only when a listener is registered; without one the command is dropped and
		// busy stays clear.
		case 3:
			if (!isValidSession(this.appId)) {
				return;
			}
			if (this.listener != null) {
				markBusy();
				DebugSyncThread sync = new DebugSyncThread(this);
				sync.setBaseUrl(this.settings.getBaseUrl());
				sync.setUrls(cmd.getList());
				sync.setInterval(cmd.getTimestamp());
				sync.setListener(this.commandListener);
				sync.start();
			}
			break;
		// Only the first part returned by splitBinPath is appended to the base URL, and the
		// listener is called on the main thread.
		case 6:
			if (!isValidSession(cmd.getAppId())) {
				return;
			}
			String path = cmd.getPath();
			if (!LoaderUtils.isEmpty(path)) {
				String[] result = LoaderUtils.splitBinPath(path);
				String paramFile = result[0];
				final String fullPath = this.settings.getBaseUrl() + paramFile;
				postTask(new Runnable() {

					@Override
					public void run() {
						if (DebugJob.this.listener != null) {
							DebugJob.this.listener.onPushPath(fullPath);
						}
					}
				}, 0);
			}
			break;
		case 7:
			String port = cmd.getPort();
			String newPath = "http://" + this.host + ":" + port;
			this.settings.setPortalUrl(newPath);
			break;
		default:
			break;
		}
	}

	/**
	 * When a tracker exists, flushes it and reposts pongTask every 120000 ms (2 minutes); false
	 * cancels the pending repost.
	 */
	private void schedulePongTask(boolean schedule) {
		if (this.tracker == null) {
			return;
		}
		if (!schedule) {
			cancelTask(pongTask);
		} else {
			this.tracker.flush();
			postTask(pongTask, 2 * 60 * 1000L);
			LoaderUtils.log(" DebugJob pongApiTracker .....");
		}
	}

	/**
	 * Any exception thrown while sending is reported as status 2, which also clears busy.
	 */
	private void sendRaw(String text) {
		try {
			this.client.send(text);
		} catch (Exception e) {
			e.printStackTrace();
			reportStatus(2);
		}
	}

	/**
	 * Sends command 4 right away, then schedules pingTask 10000 ms later to repeat it.
	 */
	private void sendPing(boolean schedule) {
		if (!schedule) {
			cancelTask(pingTask);
		} else {
			JsonBuilder ping = new JsonBuilder();
			ping.put("command", 4);
			sendRaw(ping.toString());
			postTask(pingTask, 10000L);
			LoaderUtils.log(" DebugJob pongPong .....");
		}
	}

	/**
	 * Closes and drops the client and stops the ping loop.
	 */
	private void reset() {
		if (this.client != null) {
			this.client.close();
			this.client = null;
		}
		sendPing(false);
	}

	private void markBusy() {
		this.busy = true;
	}

	private void markIdle() {
		this.busy = false;
	}

	private boolean isBusy() {
		return this.busy;
	}

	/**
	 * Does nothing while a session is already available; otherwise starts the tracker loop and
	 * opens a new connection.
	 */
	public void start() {
		if (isAvailable()) {
			return;
		}
		schedulePongTask(true);
		connectSocket();
	}

	/**
	 * Log lines are dropped while the session is not available.
	 */
	public void sendLog(int priority, String tag, String data) {
		if (!isAvailable()) {
			return;
		}
		JsonBuilder log = new JsonBuilder();
		log.put("command", 8);
		log.put("level", levelNames.get(priority));
		log.put("tag", tag);
		log.put("content", data);
		sendRaw(log.toString());
	}

	/**
	 * Called with the sync result; only positive values are saved, under the appId from the last
	 * handshake, for the next handshake to send.
	 */
	void updateTimestamp(long timestamp) {
		if (timestamp > 0) {
			settings.setTimestamp(this.appId, timestamp);
		}
	}

	public void setListener(DebugListener listener) {
		this.listener = listener;
	}

	public void cancelTask(Runnable r) {
		handler.removeCallbacks(r);
	}

	/**
	 * A delay of zero or less posts the task for immediate execution on the main thread.
	 */
	public void postTask(Runnable r, long delayTime) {
		if (delayTime <= 0) {
			handler.post(r);
		} else {
			handler.postDelayed(r, delayTime);
		}
	}

	public final void trackEvent(String category, String action, String label) {
		if (this.tracker == null) {
			return;
		}
		this.tracker.track(category, action, label, this.sessionName, this.authEnabled);
	}

	/**
	 * Should be called before commands arrive, because isValidSession reads sessionKey and
	 * authEnabled on every message.
	 */
	public void configure(boolean authEnabled, String sessionKey, String sessionName) {
		this.sessionKey = sessionKey;
		this.authEnabled = authEnabled;
		this.sessionName = sessionName;
	}

	/**
	 * With no saved URL no client is created; host and port are kept for status reports and the
	 * command 7 URL.
	 */
	public void connectSocket() {
		String endpoint = this.settings.getServerUrl();
		if (LoaderUtils.isEmpty(endpoint)) {
			return;
		}
		URI uri = URI.create(endpoint);
		this.host = uri.getHost();
		this.port = uri.getPort() + "";
		this.client = new DebugSocketClient(uri);
		this.client.setListener(socketListener);
		this.client.connect();
	}

	public void stop() {
		reset();
	}

	public boolean isAvailable() {
		return this.available;
	}

	public boolean isAuthEnabled() {
		return authEnabled;
	}

	/**
	 * Sends command 9 describing the device from android.os.Build fields.
	 */
	public void sendDeviceInfo() {
		if (!isAvailable()) {
			return;
		}
		JsonBuilder device = new JsonBuilder();
		device.put("command", 9);
		device.put("", "Android");
		device.put("osVersion", Build.VERSION.RELEASE);
		device.put("product", Build.MANUFACTURER);
		device.put("model", Build.MODEL);
		device.put("fingerprint", Build.FINGERPRINT);
		sendRaw(device.toString());
	}

}
