package com.evdavex.system.device;

/**
 * The battery's charge level in percent, and whether the device is plugged in.
 */
public class BatteryInfo {
    /**
     * -1 when the broadcast carries no level.
     */
    public int level;
    public boolean plugged;
}
