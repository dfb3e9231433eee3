package com.uzmap.pkg.uzcore;

import android.view.MotionEvent;

/**
 * Turns a touch sequence into a tap or a swipe ("swipeleft", "swiperight", "swipeup",
 * "swipedown"). A touch that moves less than the touch slop and lifts before the long-press delay
 * is a tap; one that moves further is a swipe along its longer axis.
 */
public abstract class TouchDetector {

    private final int touchSlop;
    private final int longPressDelay;
    private float downX;
    private float downY;
    private long downTime;

    public TouchDetector(int touchSlop, int longPressDelay) {
        this.touchSlop = touchSlop;
        this.longPressDelay = longPressDelay;
    }

    public abstract void onTap();

    public abstract void onSwipe(String eventName);

    public void onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Same clock as the up event's time, so their difference is the press length in
                // ms.
                downTime = event.getEventTime();
                break;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // Within the slop on both axes: a tap, or nothing at all when held past the
                // long-press delay.
                if (Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop) {
                    if (event.getEventTime() - downTime < longPressDelay) {
                        onTap();
                    }
                } else if (Math.abs(dx) >= Math.abs(dy)) {
                    // Ties go horizontal: dx 30, dy -30 is swiperight.
                    onSwipe(dx < 0 ? "swipeleft" : "swiperight");
                } else {
                    onSwipe(dy < 0 ? "swipeup" : "swipedown");
                }
                break;
            // Moves and cancels are ignored; a cancelled touch's down point waits for the next
            // down to overwrite it.
            default:
                break;
        }
    }
}
