/*
 * Watches the external image table of MediaStore and reports new screenshots. Each change URI is
 * turned into a file path, and a path containing "screenshots/" in any letter case that differs
 * from the last reported one goes to the listener. register() and unregister() check and set the
 * observing flag, so repeated calls do nothing.
 */
package com.evdavex.screenshot;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.evdavex.platform.MediaSaver;

/**
 * 媒体视图观察者，用于监听Media中图片的增加
 */
class MediaObserver extends ContentObserver {
	private static final Uri externalImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	private static final String imageUriPrefix = externalImageUri.toString();

	private ContentResolver resolver;
	private String lastPath;
	private ScreenshotListener listener;
	private boolean observing;

	public MediaObserver(ContentResolver resolver, ScreenshotListener listener) {
		// No Handler is given, so callbacks are not posted to a looper; the synchronized onChange
		// methods serialize access to lastPath.
		super(null);
		this.resolver = resolver;
		this.listener = listener;
	}

	/**
	 * 处理uri
	 * 
	 * @param uri
	 * @return
	 */
	private boolean handleUri(Uri uri) {
		String path = uriToPath(uri);
		if (path == null) {
			return false;
		}
		// The same path reported twice in a row, for example an insert followed by an update of
		// one file, fires the listener only once; only screenshot paths update lastPath.
		if (lastPath != null && lastPath.equals(path)) {
			return false;
		}

		if (isScreenshotPath(path)) {
			lastPath = path;
			if (listener != null) {
				listener.onScreenshotTaken(path);
			}
			return true;
		}
		return false;
	}

	/**
	 * 判断图片路径是否是屏幕截图
	 * 
	 * @param path
	 * @return
	 */
	private boolean isScreenshotPath(String path) {
		// For example "/storage/emulated/0/Pictures/Screenshots/s.png" lowercases to text
		// containing "screenshots/" and matches.
		return path.toLowerCase().contains("screenshots/");
	}

	/**
	 * 根据Uri获取绝对路径
	 * 
	 * @param uri
	 * @return
	 */
	private String uriToPath(Uri uri) {
		return MediaSaver.getPathFromUri(uri);
	}

	/**
	 * 注册监听媒体库
	 */
	public void register() {
		if (observing) {
			return;
		}

		resolver.registerContentObserver(externalImageUri, true, this);
		observing = true;
	}

	/**
	 * 取消监听媒体库
	 */
	public void unregister() {
		if (!observing) {
			return;
		}

		resolver.unregisterContentObserver(this);
		observing = false;
	}

	/**
	 * 界面变化后简单判断是否是新的图片
	 * 
	 * @param selfChange
	 */
	@Override
	public synchronized void onChange(boolean selfChange) {
		// From API 16 the framework calls the two-argument onChange, which is overridden below, so
		// this version returns there to avoid handling the same change twice; older versions only
		// get the table URI itself.
		if (Build.VERSION.SDK_INT >= 16) {
			return;
		}

		handleUri(externalImageUri);
	}

	/**
	 * 在Android 4.1之后可以明确是哪个图片的更改
	 * 
	 * @param selfChange
	 * @param uri
	 */
	@Override
	public synchronized void onChange(boolean selfChange, Uri uri) {
		if (uri == null) {
			return;
		}

		// Only URIs under the external images table are examined, such as the table URI followed
		// by "/42".
		if (uri.toString().startsWith(imageUriPrefix)) {
			handleUri(uri);
		}
	}
}
