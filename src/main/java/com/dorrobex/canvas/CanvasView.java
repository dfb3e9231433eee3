/*
 * Keeps an offscreen bitmap that canvas contexts draw into, and copies it onto the screen,
 * stretched to the view's size, each time the view draws. resize creates, clears or drops that
 * bitmap, and recycle releases it and stops auto-flush. canvasWidth and canvasHeight hold the
 * logical size, which onMeasure uses to derive a missing dimension. setAutoFlush starts or stops a
 * CanvasFlusher tied to this view.
 */
package com.dorrobex.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.ui.layout.ZIndexLayout;
import com.dorrobex.ui.container.ContainerLayout;
import com.dorrobex.component.BitmapProvider;

public class CanvasView extends ContainerLayout implements BitmapProvider{
	private final Paint paint;
	private Bitmap bitmap;
	private Canvas canvas;
	private CanvasFlusher flusher;
	private float canvasWidth =300f;
	private float canvasHeight =150f;

	public CanvasView(ModuleContext engine) {
		super(engine);
		// Enables onDraw, which is needed for the bitmap to reach the screen.
		setWillNotDraw(false);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		// The CLEAR transfer mode makes drawPaint with this paint wipe pixels to transparent;
		// resize relies on this to clear the bitmap.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		destRect = new Rect();
	}

	private void resetBitmap(int width, int height) {
		if (width > 0 && height > 0) {
			// The draw filter adds anti-aliasing and bitmap filtering to every paint used on this
			// canvas.
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		} else {
			// A non-positive size leaves no bitmap, and the empty Canvas has nothing to draw into;
			// recycle also stops auto-flush.
			recycle();
			canvas = new Canvas();
		}
	}
	
	private int getBorderHeight() {
		float h = getLayoutBorder(1) + getLayoutBorder(3);
		h += getPaddingTop();
		h += getPaddingBottom();
		return Math.round(h);
	}
	
	public final float getCanvasWidth() {
		return canvasWidth;
	}

	
	public final void setCanvasWidth(float canvasWidth) {
		this.canvasWidth = canvasWidth;
	}

	public final void resize(int width, int height) {
		// A 0 by 0 request always goes through resetBitmap, which drops the bitmap.
		if (bitmap == null || (width == 0 && height == 0)) {
			resetBitmap(width, height);
		} else {
			// A size change replaces the bitmap, recycling the old one first.
			if (width != canvas.getWidth() || height != canvas.getHeight()) {
				bitmap.recycle();
				resetBitmap(width, height);
			} else {
				// same size: clear the existing bitmap and reset the transform
				canvas.drawPaint(paint);
				canvas.setMatrix(new Matrix());
			}
		}
	}

	public final void setAutoFlush(boolean isAuto) {
		if (isAuto) {
			// Created on first enable and kept; later calls restart its task through start.
			if (flusher==null) {
				flusher =new CanvasFlusher(getHost(),this);
			}
			flusher.start();
		} else if (!isAuto && flusher!=null) {
			flusher.stop();
		}
	}

	
	public final float getCanvasHeight() {
		return canvasHeight;
	}

	
	public final void setCanvasHeight(float canvasHeight) {
		this.canvasHeight = canvasHeight;
	}

	public final Canvas getCanvas() {
		return canvas;
	}

	
	/**
	 * When a bitmap exists, both it and its canvas are set to null, so context calls that check
	 * for a canvas draw nothing until resize runs again.
	 */
	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
			canvas = null;
		}
		if (flusher!=null) {
			flusher.stop();
		}
	}

	@Override
	public final Bitmap getBitmap() {
		return bitmap;
	}

	private Rect destRect;
	@Override
	protected void onDraw(Canvas cv) {
		if (bitmap != null) {
			try {
				// destRect is reused across draws. Its left and top stay 0, so the bitmap is
				// scaled to fill the whole view canvas.
				Rect destRect = this.destRect;
				destRect.right = cv.getWidth();
				destRect.bottom = cv.getHeight();
				cv.drawBitmap(bitmap,null,destRect,null);
			} catch (Exception e) {

			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w, h;
		int hBorder = getBorderHeight();
		w = MeasureSpec.getSize(widthMeasureSpec);
		h = MeasureSpec.getSize(heightMeasureSpec);
		// A height equal only to the borders and padding is treated as zero content height, so it
		// can be derived below.
		if (h == hBorder) {
			h -= hBorder;
		}
		if (w == 0 || h == 0) {
			// derive the missing dimension from the canvas aspect ratio
			if (w != 0 && h == 0) {
				h = (int) (w * (canvasHeight / canvasWidth));
			} else if (w == 0 && h != 0) {
				w = (int) (h * canvasWidth / canvasHeight);
			}
			setMeasuredDimension(w, h);
			// The measured size is also written into the layout params, and a layout request is
			// posted so the parent measures again with them.
			ZIndexLayout.ensureLayoutParams(this).setWidth(w);
			ZIndexLayout.ensureLayoutParams(this).setHeight(h);
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
