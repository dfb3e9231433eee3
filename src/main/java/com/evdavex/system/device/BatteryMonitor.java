/*
 * A process-wide singleton registers for the battery-changed broadcast when its first listener
 * arrives and unregisters when the last one leaves. Each broadcast becomes a fresh BatteryInfo
 * with the level in percent; low is reported only while unplugged.
 */
package com.evdavex.system.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the battery broadcast while anyone listens and tells listeners the level, whether the
 * device is plugged in, and whether the level is low (15% or less).
 */
public final class BatteryMonitor {

    private static final int LOW_LEVEL = 15;
    private static BatteryMonitor instance;

    private final Context context;
    private final List<BatteryListener> listeners = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BatteryInfo info = new BatteryInfo();
            // A missing level stays -1 through the scaling below and never counts as low.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Example: level 45 on scale 50 gives 45 * 100 / 50 = 90 percent; integer division
            // rounds down.
            info.level = scale > 0 && level >= 0 ? level * 100 / scale : level;
            info.plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
            boolean low = info.level >= 0 && info.level <= LOW_LEVEL && !info.plugged;
            // Iterates a copy so a listener that removes itself in its callback does not disturb
            // the loop.
            for (BatteryListener listener : new ArrayList<>(listeners)) {
                listener.onBatteryChanged(low, info);
            }
        }
    };

    private BatteryMonitor(Context context) {
        // The application context outlives any activity passed in, and the receiver stays
        // registered on it across listeners.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized BatteryMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new BatteryMonitor(context);
        }
        return instance;
    }

    public synchronized void addListener(BatteryListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (listeners.size() == 1) {
            // The broadcast is sticky, so the current state arrives soon after the first listener
            // is added.
            context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }

    public synchronized void removeListener(BatteryListener listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            context.unregisterReceiver(receiver);
        }
    }
}
