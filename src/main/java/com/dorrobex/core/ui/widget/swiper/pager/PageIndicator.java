/*
 * Draws one dot per page of a pager, centred in a row, with the current page's dot in the active
 * colour and the rest in the inactive colour. A page-change listener redraws it on each selection.
 * Its height is one dot plus padding, and a looping adapter's real page count is used rather than
 * its count.
 */
package com.dorrobex.core.ui.widget.swiper.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.dorrobex.widget.viewpager.LoopPagerAdapter;
import com.evdavex.pager.PagerAdapter;
import com.evdavex.widget.support.pager.ViewPager;

/**
 * A row of dots under a pager, one per page, the current page's dot in the active colour. A
 * looping pager's dots count its real pages.
 */
public class PageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int activeColor;
    private int inactiveColor;
    private float dotSize;
    private ViewPager viewPager;

    public PageIndicator(Context context) {
        super(context);
        // Default dot diameter of 8 dp in pixels, e.g. 16 px at density 2.
        dotSize = 8 * context.getResources().getDisplayMetrics().density;
    }

    public void setActiveColor(int color) {
        activeColor = color;
        invalidate();
    }

    public void setInactiveColor(int color) {
        inactiveColor = color;
        invalidate();
    }

    public void setDotSize(float size) {
        dotSize = size;
        requestLayout();
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Each call adds another listener to the pager.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    private int getPageCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) {
            return 0;
        }
        return adapter instanceof LoopPagerAdapter ? ((LoopPagerAdapter) adapter).getRealCount() : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height asks for one dot plus vertical padding, within the spec; width takes the spec's
        // size, or the minimum width when unspecified.
        int height = resolveSize(Math.round(dotSize) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getPageCount();
        // With no pager, no adapter or a single page, nothing is drawn.
        if (count <= 1) {
            return;
        }
        int current = viewPager.getCurrentItem();
        float radius = dotSize / 2;
        float gap = dotSize;
        // Gaps equal the dot size, so 3 dots of 8 px span 3×8 + 2×8 = 40 px; the first centre is
        // at (width − 40) / 2 + 4 and each next one 16 px further.
        float width = count * dotSize + (count - 1) * gap;
        float x = (getWidth() - width) / 2 + radius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? activeColor : inactiveColor);
            canvas.drawCircle(x, y, radius, paint);
            x += dotSize + gap;
        }
    }
}
