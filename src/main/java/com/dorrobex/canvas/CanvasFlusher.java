/*
 * Drives auto-flush for a canvas by posting a repeating task on the view that calls flush on the
 * canvas's script object every 16 ms. start cancels any pending task before posting a new one, so
 * repeated starts do not stack up chains. stop removes the pending task from the view.
 */
package com.dorrobex.canvas;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.a.buffer.ScriptObject;

/**
 * Periodically asks the script side of a canvas to flush its queued drawing actions.
 */
final class CanvasFlusher {
    private ScriptObject emitter;
    private final CanvasView canvas;
    private final ModuleContext engine;
    private FlushTask task;
    private long interval = 16;

    CanvasFlusher(ModuleContext engine,CanvasView canvas) {
        this.engine = engine;
        this.canvas = canvas;
        // Looked up once, here. When it is null, a task does nothing on its first run and does not
        // reschedule.
        emitter =engine.getRegistry().getStyle(this.canvas);
    }

    private void cancelCallback(Runnable runnable) {
        if (canvas !=null) {
            canvas.removeCallbacks(runnable);
        }
    }

    private void postCallback(Runnable runnable,long time) {
        if (canvas !=null) {
            canvas.postDelayed(runnable,time);
        }
    }

    void start(){
        stop();
        this.task = new FlushTask(interval);
        postCallback(task,interval);
    }

    void stop() {
        if (task !=null) {
            cancelCallback(task);
        }
    }

    private class FlushTask implements Runnable {
        private final long period;

        private FlushTask(long period) {
            this.period = period;
        }

        @Override
        public void run() {
            if (emitter !=null) {
                emitter.callMethod("flush",null);
                // reschedules itself until stopped
                postCallback(this,period);
            }
        }
    }
}
