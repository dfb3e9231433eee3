package com.evdavex.screenshot;

public interface ScreenshotListener {

	/**
	 * 当发生屏幕截屏事件时
	 * 
	 * @param uri
	 *            捕捉到的截屏图片路径
	 */
	void onScreenshotTaken(String uri);
}
