package com.evdavex.system.device;

/**
 * Told of every battery change; low is true while the level is at or under the low mark.
 */
public interface BatteryListener {
    /**
     * low is never true while plugged in or when the level is unknown.
     */
    void onBatteryChanged(boolean low, BatteryInfo info);
}
