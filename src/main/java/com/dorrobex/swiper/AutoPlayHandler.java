/*
 * Runs autoplay as a Handler that posts itself as its own Runnable: each run asks the
 * ScrollController to move to the next page, then posts itself again after the interval.
 * setRunning starts or stops the cycle. cancel drops the pending tick but keeps the running flag,
 * so resume restarts the cycle only while running.
 */
package com.dorrobex.swiper;

import android.os.Handler;

import com.dorrobex.widget.viewpager.ScrollController;

class AutoPlayHandler extends Handler implements Runnable {
    private final ScrollController owner;
    private int intervalMs = 5000;
    private boolean running;

    public AutoPlayHandler(ScrollController controller) {
        this.owner = controller;
    }

    private void onTick() {
        this.owner.scrollToNext(true);
    }

    void schedule() {
        // Removing any queued tick first means repeated calls leave exactly one pending.
        removeCallbacks(this);
        postDelayed(this, this.intervalMs);
    }

    final void setIntervalMs(int i) {
        if (this.intervalMs != i) {
            this.intervalMs = i;
        }
    }

    final void setRunning(boolean z) {
        if (this.running != z) {
            this.running = z;
            if (this.running) {
                schedule();
            } else {
                cancel();
            }
        }
    }

    void cancel() {
        removeCallbacks(this);
    }

    void resume() {
        if (this.running) {
            schedule();
        }
    }

    @Override
    public void run() {
        onTick();
        postDelayed(this, this.intervalMs);
    }
}
