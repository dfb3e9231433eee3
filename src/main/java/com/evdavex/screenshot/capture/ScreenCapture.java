/*
 * Captures a view from a FrameWebView, found by id, into an RGB_565 bitmap, then saves it to a
 * file or encodes it as Base64 and reports JSON results through the module context. The same class
 * also applies a saturation color filter to a view. captureBitmap blocks its caller until the
 * pixels are copied. saveBitmap does the encoding or writing on a new thread and calls success or
 * error from there. A missing view or a failed capture ends in an error callback with a "msg"
 * entry.
 */
package com.evdavex.screenshot.capture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.PixelCopy;
import android.view.View;

import com.evdavex.image.BitmapDecoder;
import com.evdavex.io.IdGenerator;
import com.evdavex.io.JsonBuilder;
import com.uzmap.pkg.debug.Logger;
import com.uzmap.pkg.uzcore.FrameWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * 屏幕截屏
 */
public class ScreenCapture {

	/**
	 * 生成View保存为图片
	 * @param activity
	 * @param fromView 被截屏的视图
	 */
	public static Bitmap captureBitmap(Activity activity,View fromView){
		final View view = fromView;
		int width = view.getWidth();
		// A view that has not been laid out has width or height 0, and Bitmap.createBitmap throws
		// IllegalArgumentException for that.
		int height = view.getHeight();
		Bitmap bitmap = null;
		// From API 26 PixelCopy reads what the window has rendered in the view's area rather than
		// redrawing the view.
		if (Build.VERSION.SDK_INT >= 26){
			int location[] = new int[2];
			view.getLocationInWindow(location);
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			// The copy finishes on its own thread; the bitmap is handed on only once it holds the
			// pixels, and not at all when the copy fails.
			final CountDownLatch finished = new CountDownLatch(1);
			final boolean[] copied = new boolean[1];
			PixelCopy.OnPixelCopyFinishedListener listener = new PixelCopy.OnPixelCopyFinishedListener(){
				@Override
				public void onPixelCopyFinished(int copyResult) {
					if (copyResult == PixelCopy.SUCCESS){
						copied[0] = true;
					}
					finished.countDown();
				}
			};
			HandlerThread copyThread = new HandlerThread("Evdavex-ScreenCapture-" + IdGenerator.nextId());
			copyThread.start();
			// The rectangle is in window coordinates; for example a view at (0, 200) measuring
			// 1080x600 gives Rect(0, 200, 1080, 800).
			Rect rect = new Rect(location[0],location[1],location[0] + width,location[1] + height);
			// The callback is posted to copyThread's looper, so the latch wait below does not stop
			// the callback from running, even when this method is called on the main thread.
			PixelCopy.request(activity.getWindow(), rect, bitmap, listener, new Handler(copyThread.getLooper()));
			try {
				finished.await();
			} catch (InterruptedException e) {
				// The interrupt flag is restored; if the callback never ran, copied stays false
				// and the method returns null.
				Thread.currentThread().interrupt();
			}
			// Each call creates its own HandlerThread, so it is quit here once the wait has ended.
			copyThread.quit();
			if (!copied[0]) {
				bitmap = null;
			}
		}else {
			// Before API 26 the view is drawn into a software canvas; the white fill comes first
			// so transparent parts of the view show white in the saved image.
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
	        Canvas canvas = new Canvas(bitmap);  
	        canvas.drawColor(Color.WHITE);
	        view.draw(canvas);
		}
        return bitmap;
	}
	
	/**
	 * 设置控件颜色饱和度
	 * 
	 * @param activity
	 */
	public static void setViewSaturation(Activity activity,FrameWebView webview,final String viewId, float saturation,UZModuleContext moduleContext){
		View view = webview.findView(viewId);
		if (view == null){
			JsonBuilder builder = new JsonBuilder();
			builder.put("msg", "do not find view: " + viewId);
			moduleContext.error(builder.getJson());
			return;
		}
		android.graphics.Paint paint = new android.graphics.Paint();
        android.graphics.ColorMatrix colorMatrix = new android.graphics.ColorMatrix();
        colorMatrix.setSaturation(saturation);
        paint.setColorFilter(new android.graphics.ColorMatrixColorFilter(colorMatrix));
		// The paint's ColorMatrix filter is applied when the hardware layer is composited; a
		// saturation of 0 gives grayscale and 1 leaves colors unchanged.
		view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
	}
	
	/**
	 * 生成View保存为图片
	 * @param activity
	 * @param webview
	 * @param viewId
	 * @param format 保存格式
	 * @param moduleContext
	 * @param dest 保存路径
	 */
	public static final void captureAndSave(Activity activity,FrameWebView webview,final String viewId, final String format,UZModuleContext moduleContext,
			String dest){
		final View view = webview.findView(viewId);
		if (view == null){
			JsonBuilder builder = new JsonBuilder();
			builder.put("msg", "do not find view: " + viewId);
			moduleContext.error(builder.getJson());
			return;
		}
		Bitmap bitmap = captureBitmap(activity, view);
		// With no module context there is nowhere to report a result, so the bitmap is recycled;
		// with a context, a null bitmap makes saveBitmap report an error.
		if (moduleContext != null){
			saveBitmap(bitmap, format, moduleContext, dest);
		}else if (bitmap != null){
			//回收bitmap占用的内存
			bitmap.recycle();
		}
	}
	
	/**
	 * 保存图片至给定路径
	 * @param bitmap 位图
	 * @param format 保存格式
	 * @param context 模块上下文
	 * @param path 保存文件路径
	 */
	private static void saveBitmap(Bitmap bitmap,String format,UZModuleContext context,String path){
		if (bitmap == null){
			JsonBuilder builder = new JsonBuilder();
			builder.put("msg", "save picture aborted.");
			context.error(builder.getJson());
			return;
		}
		final String dest = path;
		final String _format = format;
		final Bitmap _bitmap = bitmap;
		final UZModuleContext moduleContext = context;
		
		new Thread("Evdavex-ScreenCaptureSave-" + IdGenerator.nextId()){
			@Override
			public void run() {
				String base64 = "";
				boolean result = false;
				// Only the exact, case-sensitive string "base64" skips the file; any other format,
				// including null, writes to dest.
				if ("base64".equals(_format)){
					base64 = BitmapDecoder.toBase64(_bitmap);
					result = true;
				}else {
					try {
						File file = new File(dest);
						if (!file.exists()){
							// A dest without a parent directory makes getParentFile() return null;
							// the NullPointerException, like one from a null dest, is caught below
							// and ends in the error callback.
							file.getParentFile().mkdirs();
						}
						result = BitmapDecoder.saveToFile(_bitmap, file);
					} catch (Exception e) {
						e.printStackTrace();
						Logger.getInstance().logDefault("ScreenCapture savePicture failed: " + e.getMessage());
					}
				}
				JsonBuilder jsonBuilder = new JsonBuilder();
				if (result){
					// savePath is reported as dest even in base64 mode, where no file is written.
					jsonBuilder.put("savePath", dest);
					jsonBuilder.put("", base64);
					moduleContext.success(jsonBuilder.getJson(), true);
				}else {
					jsonBuilder.put("msg", "save picture aborted.");
					moduleContext.error(jsonBuilder.getJson());
				}
			}
		}.start();
	}

}
