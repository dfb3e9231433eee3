/*
 * A draggable debug button placed straight into the activity's window through WindowManager, with
 * one instance kept per activity. Dragging past a reduced touch slop moves the window, and a short
 * tap with no drag opens the debug login dialog when the Callback does not allow access. After
 * timeout milliseconds with no touch, run dims the button; the next touch brightens it. setAppKey
 * must come before setReady(true), which configures and starts DebugJob with dialogListener; the
 * logging and session methods do nothing until ready is set. dialogListener sends the job's events
 * to verification, the sync progress dialog, saving and reloading.
 */
package com.uzmap.pkg.uzcore.drawable;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evdavex.core.MainThread;
import com.evdavex.io.IoUtils;
import com.evdavex.platform.ActivityUtils;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.debug.DebugDialog;
import com.uzmap.pkg.debug.DebugJob;
import com.uzmap.pkg.debug.DebugListener;
import com.uzmap.pkg.debug.SettingsStore;
import com.uzmap.pkg.debug.SyncDialog;
import com.uzmap.pkg.sensor.ScreenInsets;
import com.uzmap.pkg.internal.ui.DrawableLoader;
import com.uzmap.pkg.internal.ui.FloatView;
import com.uzmap.pkg.uzcore.ModuleManager;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.external.Notices;
import com.uzmap.pkg.uzcore.storage.FileSystem2;

import java.io.IOException;

public class FloatingButton extends FloatView implements Runnable {

	/**
	 * Replaced by getInstance whenever a different activity asks for it.
	 */
	private static FloatingButton instance;

	private Activity activity;

	private WindowManager windowManager;

	private WindowManager.LayoutParams layoutParams;

	private int statusBarHeight;

	private float rawX, rawY;

	private float downX, downY;

	private int touchSlop;

	private long downTime;

	private boolean moved;

	private int iconSize;
	/**
	 * Milliseconds before the button dims; setImage raises any value of 2000 or less to 5000.
	 */
	private int timeout = 5000;

	/**
	 * Tracks whether the view is in the window manager, so attach and detach each act only once
	 * and isShown can report it.
	 */
	private boolean attached;

	private boolean ready;

	private SyncDialog progressDialog;

	private DebugDialog dialog;

	private String appKey;

	private boolean debugMode;

	/**
	 * Set when a new key is submitted or verification succeeds, cleared by dismissDialog;
	 * onVerifyFailed reads it to choose its notice.
	 */
	private boolean loginPending;

	private Callback listener;

	private DebugListener dialogListener = new DebugListener() {

		@Override
		public void onStatusChanged(int status, String key, String message) {
			// Status 1 counts as verified; every other status is handled as a failure.
			if (1 == status) {
				onVerified();
			} else {
				onVerifyFailed();
			}
		}

		@Override
		public void onSyncComplete(String res) {
			saveResult(res);
		}

		@Override
		public void onPushPath(String path) {
			bringAppToFront();
			ModuleManager.getInstance(ActivityUtils.getActivity(getContext())).reload(path);
		}

		public void onError(String msg) {
			reportError(msg);
		}

		@Override
		public void onSyncProgress(String path, int progress, int total) {
			updateProgress(path, progress, total);
		}

		@Override
		public void onSyncStart(String path, int total) {
			showProgressDialog(total);
		}
	};

	private DebugDialog.ResultCallback loginCallback = new DebugDialog.ResultCallback() {

		@Override
		public void onResult(String msg) {
			// If the entered key equals the stored one and the job is available, the dialog simply
			// closes; otherwise the key is saved, the dialog shows loading, and the socket
			// reconnects, with the result arriving later through onStatusChanged.
			final String appKey = SettingsStore.getInstance(getContext()).load();
			final DebugJob debugJob = DebugJob.getInstance(getContext());
			if (msg.equals(appKey) && debugJob.isAvailable()) {
				Notices.show("");
				dismissDialog();
			} else {
				loginPending = true;
				SettingsStore.getInstance(getContext()).save(msg);
				updateDialogText("");
				debugJob.connectSocket();
			}
		}
	};

	/**
	 * The button starts disabled until verification succeeds and sits at the right edge, halfway
	 * down; for example, a 1080px width and a 144px icon give x=936.
	 */
	private FloatingButton(Activity context) {
		super(context);

		setScaleType(ImageView.ScaleType.CENTER_CROP);
		this.activity = context;
		final Resources res = context.getResources();
		this.iconSize = res.getDimensionPixelSize(android.R.dimen.app_icon_size);
		this.windowManager = context.getWindowManager();
		final DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		// Integer division runs first: a scaled slop of 8 gives 8/3=2, then 4.
		this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() / 3 * 2;
		this.statusBarHeight = ScreenInsets.getStatusBarHeight(context);
		this.layoutParams = new WindowManager.LayoutParams();
		layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		// Not focusable and not touch-modal, so keys stay with the activity and touches outside
		// the button reach the windows behind it.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		layoutParams.height = iconSize;
		layoutParams.width = iconSize;
		layoutParams.alpha = 1f;
		layoutParams.format = PixelFormat.TRANSPARENT;
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		layoutParams.x = metrics.widthPixels - iconSize;
		layoutParams.y = metrics.heightPixels / 2;
		layoutParams.windowAnimations = android.R.anim.fade_out;
		setViewEnabled(false);
	}

	/**
	 * The dialog is built once and reused, and its progress is reset to 0 of total each time a
	 * sync starts.
	 */
	private void showProgressDialog(int total) {
		bringAppToFront();
		if (progressDialog == null) {
			progressDialog = new SyncDialog(getContext());
			progressDialog.attachProgressView();
		}
		progressDialog.updateProgress("", 0, total);
		progressDialog.show();
	}

	private void updateDialogText(String msg) {
		if (dialog == null || !dialog.isShowing()) {
			return;
		}
		dialog.showLoading(msg);
	}

	private void updateProgress(String path, int progress, int total) {
		if (progressDialog == null) {
			return;
		}
		progressDialog.updateProgress(path, progress, total);
	}

	private void reportError(String msg) {
		bringAppToFront();
		ModuleManager.getInstance(ActivityUtils.getActivity(getContext())).showMessage(msg);
	}

	/**
	 * Data is written, overwriting rather than appending, only while the manager is active; the
	 * reload then runs even if writing failed, and is skipped only when no manager is found.
	 */
	private void saveResult(String data) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		ModuleManager wrapper = ModuleManager.getInstance(
				ActivityUtils.getActivity(getContext()));
		if (wrapper == null) {
			return;
		}
		if (wrapper.isActive()) {
			try {
				IoUtils.writeString(FileSystem2.getInstance().getAppPath(appKey) + "", data, false);
			} catch (IOException e) {
				reportError(e.getMessage());
			}
		}
		wrapper.reload("");
	}

	public static FloatingButton getInstance(Activity context) {
		if (instance == null || instance.activity != context) {
			instance = new FloatingButton(context);
		}
		return instance;
	}

	/**
	 * For example, 1500 becomes 5000 and 3000 stays 3000; a null drawable keeps the current image,
	 * and the new delay applies from the next idle timer start.
	 */
	public void setImage(int delay, Drawable d) {
		if (delay <= 2000) {
			delay = 5000;
		}
		this.timeout = delay;
		if (d != null) {
			setImageDrawable(d);
		}
	}

	public void setImageFromPath(int delay, String path) {
		Drawable d = null;
		if (path != null) {
			d = DrawableLoader.load(path, getContext());
		}
		setImage(delay, d);
	}

	public final void sendEvent(int level, String tag, String content) {
		if (!isReady()) {
			return;
		}
		DebugJob.getInstance(getContext()).sendLog(level, tag, content);
	}

	public void setListener(Callback listener) {
		this.listener = listener;
	}

	public final void sendLog(String type, String tag, String info) {
		if (!isReady()) {
			return;
		}
		DebugJob.getInstance(getContext()).trackEvent(type, tag, info);
	}

	/**
	 * configure reads debugMode and appKey, so setAppKey must be called first; passing false only
	 * blocks later calls and does not stop the job.
	 */
	public void setReady(boolean ready) {
		this.ready = ready;
		if (ready) {
			DebugJob job = DebugJob.getInstance(getContext());
			job.configure(debugMode, appKey,
					UZCoreUtil.getUzVersion());
			job.setListener(dialogListener);
			job.start();
		}
	}

	public void setAppKey(boolean debugEnabled, String key) {
		this.appKey = key;
		this.debugMode = debugEnabled;
	}

	public boolean isReady() {
		return ready;
	}

	public void endSession() {
		if (!isReady()) {
			return;
		}
		DebugJob.getInstance(getContext()).stop();
	}

	public void setViewEnabled(boolean enabled) {
		setEnabled(enabled);
	}

	public void startSession() {
		if (!isReady()) {
			return;
		}
		DebugJob.getInstance(getContext()).start();
	}

	/**
	 * Removes the view synchronously, and onDetachedFromWindow then cancels any pending dim.
	 */
	public void detach() {
		if (attached) {
			windowManager.removeViewImmediate(this);
			attached = false;
		}
	}

	public void attach() {
		if (attached) {
			return;
		}
		windowManager.addView(this, layoutParams);
		attached = true;
	}

	/**
	 * Reports attachment to the window manager instead of view visibility.
	 */
	@Override
	public boolean isShown() {
		return attached;
	}

	/**
	 * Cancels the pending dim posted by startIdleTimer and restores full opacity.
	 */
	private void stopIdleTimer() {
		brighten();
		removeCallbacks(this);
	}

	private void startIdleTimer() {
		postDelayed(this, timeout);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startIdleTimer();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopIdleTimer();
	}

	/**
	 * Centres the icon under the finger, for example rawX 500 with a 144px icon gives x=428; rawY
	 * arrives already reduced by statusBarHeight.
	 */
	private void updatePosition() {
		final int params_x = (int) (rawX - iconSize / 2);
		final int params_y = (int) (rawY - iconSize / 2);
		layoutParams.x = params_x;
		layoutParams.y = params_y;
		windowManager.updateViewLayout(this, layoutParams);
	}

	private void dim() {
		this.layoutParams.alpha = 0.4f;
		windowManager.updateViewLayout(this, this.layoutParams);
	}

	private void brighten() {
		layoutParams.alpha = 1.0f;
		windowManager.updateViewLayout(this, this.layoutParams);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		rawX = event.getRawX();
		// Raw coordinates position the window, and local coordinates measure the drag distance
		// against the touch slop.
		rawY = event.getRawY() - statusBarHeight;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			stopIdleTimer();
			downX = event.getX();
			downY = event.getY();
			downTime = SystemClock.uptimeMillis();
			break;
		case MotionEvent.ACTION_MOVE:
			final float x = event.getX();
			final float y = event.getY();
			final float diffX = Math.abs(x - downX);
			final float diffY = Math.abs(y - downY);
			// Movement within the slop on both axes is ignored; the first move beyond it starts
			// the drag and sets moved, which blocks the click on release.
			if (diffX <= touchSlop && diffY <= touchSlop) {
				break;
			}
			updatePosition();
			moved = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startIdleTimer();
			// clear
			downX = downY = 0;

			final long now = SystemClock.uptimeMillis();
			final long times = now - downTime;
			// A tap counts only within 400 ms and with no drag: a 300 ms tap clicks, while a 500
			// ms hold does not.
			if (times <= 400 && !moved) {
				onClick();
			}
			moved = false;
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Posted by startIdleTimer after timeout milliseconds of inactivity; it sets alpha to 0.4.
	 */
	@Override
	public void run() {
		dim();
	}

	/**
	 * Runs only when the activity has lost window focus; the application context needs
	 * FLAG_ACTIVITY_NEW_TASK, and SINGLE_TOP reuses a top instance of the entrance activity.
	 */
	private void bringAppToFront() {
		if (!activity.hasWindowFocus()) {
			Intent intent = new Intent(getContext(), EntranceActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			getContext().getApplicationContext().startActivity(intent);
		}
	}

	/**
	 * The panel is shown only when the dialog is first obtained; the login callback is set again
	 * on every call.
	 */
	private void showDialog() {
		if (dialog == null) {
			dialog = DebugDialog.getInstance(getContext());
			dialog.showPanel();
		}
		dialog.setResultCallback(loginCallback);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.hidePanel();
		}
		loginPending = false;
	}

	private void hideDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.hideLoading();
		}
	}

	/**
	 * Runs on the main thread, where it closes the dialog and enables the button.
	 */
	private void onVerified() {
		loginPending = true;
		MainThread.post(new Runnable() {
			@Override
			public void run() {
				dismissDialog();
				setViewEnabled(true);
				Notices.show("");
			}
		});
	}

	/**
	 * Disables the button and drops the loading state on the main thread.
	 */
	private void onVerifyFailed() {
		MainThread.post(new Runnable() {
			@Override
			public void run() {
				setViewEnabled(false);
				hideDialog();
				Notices.show(loginPending ? ""
						: "");
			}
		});
	}

	/**
	 * A missing listener counts as locked, so the dialog then opens whenever the button is ready.
	 */
	private void onClick() {
		final boolean locked = listener != null ? !listener.isAllowed() : true;
		if (locked && isReady()) {
			showDialog();
		}
	}

	/**
	 * Returning true from isAllowed stops taps from opening the login dialog.
	 */
	public static interface Callback {

		boolean isAllowed();
	}

	public static class Option {

		public int value = 0;

		public String label = null;

		public boolean selected = false;

		public Option(int v) {
			this.value = v;
		}

		public boolean isValid() {
			return false;
		}
	}
}
