/*
 * Draws a vertical wheel of string entries whose whole scroll position is the int offset, so entry
 * i sits on the middle line when offset equals i times the row height. While the finger drags,
 * touch moves the offset directly; a fling, a tap or a snap hands it to a Scroller, and
 * computeScroll copies the scroller's position back each frame. Each of these paths ends in
 * settle, which either starts a short snap to the nearest entry or, once aligned, commits
 * selectedIndex and tells the listener. setItems and setSelectedIndex change the selection without
 * telling it.
 */
package com.dorrobex.a.i.a.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * One wheel of the picker dialog: its entries stacked vertically, the selected one in the middle
 * between two lines. Dragging or flinging turns the wheel; when it stops it snaps to the nearest
 * entry and tells its listener.
 */
public class PickerColumn extends View {

    /**
     * Rows requested in onMeasure; with the default 40dp rows the wheel asks for 200dp, the middle
     * entry and two on each side.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * Drives flings, taps to an entry and snaps; computeScroll reads its position each frame.
     */
    private final Scroller scroller;
    /**
     * How far the finger must move from the down point before a drag starts; shorter gestures end
     * as taps.
     */
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private List<String> items = new ArrayList<>();
    private int itemHeight;
    private int textColor = 0xFF333333;
    /** The offset of the wheel in pixels: item i is centred when offset == i * itemHeight. */
    private int offset;
    /**
     * The committed entry; it changes only through settle, which notifies, or setSelectedIndex,
     * which does not, and not while the wheel turns.
     */
    private int selectedIndex;
    private ColumnChangeListener listener;
    private VelocityTracker velocityTracker;
    /**
     * Y of the previous move event, giving the per-event delta of a drag.
     */
    private float lastY;
    private float downY;
    private boolean dragging;

    public PickerColumn(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Rounded to whole pixels; at density 2.75 a row is 110 px.
        itemHeight = Math.round(40 * density);
        textPaint.setTextSize(17 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFE5E5E5);
        linePaint.setStrokeWidth(Math.max(1f, density));
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setItems(List<String> items) {
        // Copies the list so later changes by the caller leave the wheel alone; null becomes an
        // empty list.
        this.items = items == null ? new ArrayList<String>() : new ArrayList<>(items);
        scroller.forceFinished(true);
        // Keeps the old selection if it still fits; with 3 entries an index of 7 becomes 2.
        setSelectedIndex(Math.min(selectedIndex, Math.max(0, this.items.size() - 1)));
        requestLayout();
    }

    public String getItemText(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    /** Moves the wheel without telling the listener. */
    public void setSelectedIndex(int index) {
        // On an empty list size() - 1 is -1, so the outer max gives 0.
        selectedIndex = Math.max(0, Math.min(index, items.size() - 1));
        offset = selectedIndex * itemHeight;
        invalidate();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** Selects the entry with the label; an unknown label leaves the selection. */
    public void setSelectedValue(String value) {
        // indexOf uses equals, so with duplicate labels the first one is chosen.
        int index = items.indexOf(value);
        if (index >= 0) {
            setSelectedIndex(index);
        }
    }

    public String getSelectedValue() {
        return getItemText(selectedIndex);
    }

    /** The entry under the middle line now, while the wheel may still be turning. */
    public int getCurrentIndex() {
        if (items.isEmpty()) {
            return 0;
        }
        // Rounds to the nearest row: with itemHeight 120 and offset 190, 190 / 120 = 1.58 gives
        // entry 2.
        int index = Math.round(offset / (float) itemHeight);
        return Math.max(0, Math.min(index, items.size() - 1));
    }

    public void setOnChangeListener(ColumnChangeListener listener) {
        this.listener = listener;
    }

    public void setItemTextSize(float textSize) {
        textPaint.setTextSize(textSize);
        invalidate();
    }

    public void setItemTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setItemHeight(int itemHeight) {
        if (itemHeight > 0) {
            this.itemHeight = itemHeight;
            // Recomputed so the same entry stays centred at the new row height.
            offset = selectedIndex * itemHeight;
            requestLayout();
        }
    }

    /** Stops a turning wheel on the entry nearest the middle. */
    public void collapse() {
        // Acts only while a scroll runs, a drag is under way or the wheel rests between entries.
        if (!scroller.isFinished() || dragging || offset != selectedIndex * itemHeight) {
            // With the scroller stopped, settle starts a 150 ms snap if the offset is between
            // entries, else commits at once.
            scroller.forceFinished(true);
            dragging = false;
            settle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes an exact or at-most height from the parent, otherwise five rows.
        int height = resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centerY = getHeight() / 2;
        int centerX = getWidth() / 2;
        float top = centerY - itemHeight / 2f;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Shifts the text so its glyphs centre on y; ascent is negative, hence the minus.
        float baseline = -(metrics.ascent + metrics.descent) / 2f;
        // Visible range widened by one row each side; with offset 240, centerY 300 and itemHeight
        // 120, first = max(0, 0 - 1) = 0 and last = min(size - 1, 540 / 120 + 1 = 5).
        int first = Math.max(0, (offset - centerY) / itemHeight - 1);
        int last = Math.min(items.size() - 1, (offset + centerY) / itemHeight + 1);
        for (int i = first; i <= last; i++) {
            // Screen y of entry i's centre; the entry at offset / itemHeight lands on centerY.
            float y = centerY + i * itemHeight - offset;
            // 0 on the middle line, 1 at the top or bottom edge; max(1, ...) avoids dividing by
            // zero before layout.
            float distance = Math.min(1f, Math.abs(y - centerY) / (float) Math.max(1, centerY));
            // entries fade towards the edges of the wheel
            int alpha = Math.round(Color.alpha(textColor) * (1f - 0.7f * distance));
            // Keeps textColor's RGB and replaces its alpha; opaque text at the edge drops to
            // round(255 * 0.3) = 77.
            textPaint.setColor((textColor & 0x00FFFFFF) | (alpha << 24));
            canvas.drawText(items.get(i), centerX, y + baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty wheel declines the gesture so it can reach the views behind.
        if (items.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a fling so the finger catches the wheel where it is.
                scroller.forceFinished(true);
                lastY = downY = event.getY();
                dragging = false;
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Moving the finger up lowers y, giving a positive dy that raises offset and
                    // brings later entries to the middle.
                    scrollWheel(Math.round(lastY - event.getY()));
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocity = velocityTracker.getYVelocity();
                if (dragging && Math.abs(velocity) > minFlingVelocity) {
                    // The velocity is negated like the drag delta and the fling is bounded by 0
                    // and the last entry's offset; computeScroll settles when it ends.
                    scroller.fling(0, offset, 0, -Math.round(velocity), 0, 0, 0, maxOffset());
                    invalidate();
                } else if (dragging) {
                    settle();
                } else {
                    // a tap on an entry above or below the middle turns the wheel to it
                    int tapped = getCurrentIndex() + Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    smoothScrollToIndex(Math.max(0, Math.min(tapped, items.size() - 1)));
                }
                dragging = false;
                recycleTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                recycleTracker();
                // A cancelled gesture still snaps, so the wheel doesn't stay between entries.
                settle();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        // True while a scroll runs and on the frame it ends, so the finished check below sees the
        // final position.
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            invalidate();
            if (scroller.isFinished()) {
                settle();
            }
        }
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private int maxOffset() {
        // 0 for one entry or none, so the wheel can't move.
        return Math.max(0, (items.size() - 1) * itemHeight);
    }

    private void scrollWheel(int dy) {
        offset = Math.max(0, Math.min(offset + dy, maxOffset()));
        invalidate();
    }

    private void smoothScrollToIndex(int index) {
        int target = index * itemHeight;
        if (target == offset) {
            // Already on the entry, so no scroll will reach computeScroll; commit now.
            settle();
            return;
        }
        scroller.startScroll(0, offset, 0, target - offset, 250);
        invalidate();
    }

    /** Snaps to the nearest entry; a changed selection is told to the listener. */
    private void settle() {
        int index = getCurrentIndex();
        int target = index * itemHeight;
        // With offset 190 and itemHeight 120 this starts a 150 ms scroll to 240; computeScroll
        // then calls settle again, which commits.
        if (target != offset && scroller.isFinished()) {
            scroller.startScroll(0, offset, 0, target - offset, 150);
            invalidate();
            return;
        }
        offset = target;
        invalidate();
        // Snapping back to the same entry stays silent; only a new index reaches the listener.
        if (index != selectedIndex) {
            selectedIndex = index;
            if (listener != null) {
                listener.onValueChange(this, getItemText(index), index);
            }
        }
    }
}
