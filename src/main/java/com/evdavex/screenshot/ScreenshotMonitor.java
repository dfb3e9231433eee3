package com.evdavex.screenshot;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.evdavex.platform.ActivityUtils;
import com.evdavex.screenshot.capture.ScreenCapture;
import com.uzmap.pkg.uzcore.FrameWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 截屏监控器
 */
public class ScreenshotMonitor implements ScreenshotListener {

	/**
	 * Created lazily by getInstance; the constructor keeps only the application context, so the
	 * singleton does not hold on to an Activity.
	 */
	private static ScreenshotMonitor instance;

	/** 上下文对象 */
	private Context context;

	/** 截屏事件监听器列表 */
	private List<ScreenshotListener> listeners = new ArrayList<ScreenshotListener>();

	/** 标记是否正在观察外部媒体库 */
	private boolean registered;

	/**
	 * 媒体库观察者
	 */
	private MediaObserver observer;

	/**
	 * 生成唯一实例
	 *
	 * @param context
	 */
	public static ScreenshotMonitor getInstance(Context context) {
		if (instance == null) {
			// Later calls ignore their context argument and return the first instance.
			instance = new ScreenshotMonitor(context);
		}
		return instance;
	}

	/**
	 * 单例模式
	 */
	public ScreenshotMonitor(Context context) {
		// 获取应用的Context
		this.context = context.getApplicationContext();
	}
	
	/**
	 * 设置控件颜色饱和度
	 * 
	 * @param activity
	 */
	public static void setSaturation(Activity activity,FrameWebView webview,final String viewId, float saturation,UZModuleContext moduleContext){
		ScreenCapture.setViewSaturation(activity,webview,viewId,saturation,moduleContext);
	}
	
	/**
	 * 设置控件截屏并保存
	 * @param activity
	 * @param webview
	 * @param viewId
	 * @param format 保存格式
	 * @param moduleContext
	 * @param dest 保存路径
	 */
	public static final void captureAndSave(Activity activity,FrameWebView webview,final String viewId, final String format,UZModuleContext moduleContext,
			String dest) {
		ScreenCapture.captureAndSave(activity,webview,viewId,format,moduleContext,dest);
	}
	
	/**
	 * 防止截屏
	 * 
	 * @param context 上下文
	 * @param secured 是否屏蔽截屏
	 */
	public static void setSecureFlag(Context context, boolean secured) {
		Activity activity = ActivityUtils.getActivity(context);
		// A context that ActivityUtils cannot resolve to an Activity leaves the window unchanged.
		if (activity == null){
			return;
		}
		Runnable runnable = new Runnable(){

			@Override
			public void run() {
				// Window flags are changed inside a Runnable posted with runOnUiThread;
				// FLAG_SECURE keeps the window's content out of screenshots and off non-secure
				// displays.
				Window window = ActivityUtils.getHostActivity(activity).getWindow();
				if (!secured) {
					window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
					return;
				}
				window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
						WindowManager.LayoutParams.FLAG_SECURE);
			}
		};
		ActivityUtils.getHostActivity(activity).runOnUiThread(runnable);
	}
	
	/**
	 * 开始监控截屏事件
	 */
	private void startObserving() {
		if (observer == null) {
			// One observer is created and reused across every start and stop cycle.
			observer = new MediaObserver(context.getContentResolver(), this);
		}

		observer.register();
		// 标记正在观察外部媒体库
		registered = true;
	}

	/**
	 * 停止监控截屏
	 */
	private void stopObserving() {
		if (observer != null) {
			observer.unregister();
		}
		// 标记未观察媒体库
		registered = false;
	}

	/**
	 * 拦截截屏事件
	 */
	public final void addListener(ScreenshotListener listener) {
		if (listener == null) {
			return;
		}
		synchronized (listeners) {
			// A listener already in the list is not added again; observing starts only when the
			// registered flag is false.
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}

			// 如果尚未开始监控媒体库
			if (!isObserving()) {
				startObserving();
			}
		}
	}

	/**
	 * 当发生屏幕截屏事件时
	 * 
	 * @param path
	 *            捕捉到的截屏图片路径
	 */
	@Override
	public void onScreenshotTaken(String path) {
		String uri = "file://" + path;
		for (ScreenshotListener listener : listeners) {
			listener.onScreenshotTaken(uri);
		}
	}

	/**
	 * 是否发正在观察外部媒体库
	 * 
	 * @return
	 */
	public final boolean isObserving() {
		return registered;
	}

	/**
	 * 取消拦截截屏事件
	 */
	public final void removeListener(ScreenshotListener listener) {
		synchronized (listeners) {
			// Removing a listener that was never added still stops observing if the list is empty
			// afterwards.
			listeners.remove(listener);

			if (listeners.isEmpty()) {
				// 当没有任何监听器时应该停止监控
				stopObserving();
			}
		}
	}

}
