/*
 * Clamps progress to 0..10000 and draws a rectangle covering that fraction of the width from the
 * left edge, in the colour given at construction.
 */
package com.uzmap.pkg.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A thin bar filled from the left by the page's load progress (0..10000).
 */
public class ProgressIndicator extends View {

    private final Paint paint = new Paint();
    private int progress;

    public ProgressIndicator(Context context, int color) {
        super(context);
        paint.setColor(color);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(10000, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: progress 2500 on a 400 px view fills 400 * 0.25 = 100 px.
        canvas.drawRect(0, 0, getWidth() * (progress / 10000f), getHeight(), paint);
    }
}
