package com.dorrobex.a.buffer;

import android.os.Handler;
import android.os.Looper;

import com.dorrobex.engine.Engine;

/**
 * The thread a page's JavaScript runtime lives on: the thread that created it (V8 may only be
 * entered from there). Work from other threads, or work that must not run inside the current
 * call, is queued to it. Engine.shutdown releases it.
 */
public class RuntimeEnvironment {

    private final Handler handler;

    private volatile boolean released;

    private RuntimeEnvironment(Looper looper) {
        handler = new Handler(looper);
    }

    public static RuntimeEnvironment create() {
        Looper looper = Looper.myLooper();
        // With no looper on the creating thread, the main thread's looper is used.
        final RuntimeEnvironment environment = new RuntimeEnvironment(looper != null ? looper : Looper.getMainLooper());
        // Registered so engine shutdown drops all queued work for this runtime.
        Engine.onShutdown(new Runnable() {
            @Override
            public void run() {
                environment.release();
            }
        });
        return environment;
    }

    public boolean isOnJsThread() {
        return Looper.myLooper() == handler.getLooper();
    }

    /**
     * Queues the work to the JS thread; gives whether it was queued (false once released).
     */
    public Object runOnJsThread(final Runnable work) {
        if (released) {
            return Boolean.FALSE;
        }
        return handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again when the work runs: work queued before release must not run after
                // it.
                if (!released) {
                    work.run();
                }
            }
        });
    }

    /** Drops the queued work; nothing more runs on the JS thread for this runtime. */
    public void release() {
        released = true;
        // A null token removes every callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }
}
