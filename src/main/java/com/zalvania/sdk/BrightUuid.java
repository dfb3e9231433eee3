/*
 * Holds the V1 UUIDs as constants, each built by of() from a 16-bit short id placed into the
 * shared base. OAD ids sit in the 0x2000 range and setting ids in 0x1000, and the V2 and V3
 * classes reuse of() with 0x3000 and 0x4000.
 */
package com.zalvania.sdk;

import java.util.UUID;

/**
 * V1 services: one characteristic per setting, and the OAD firmware service. The values are this
 * SDK's own choice (see README); the beacon firmware must offer the same.
 */
public class BrightUuid {
    /**
     * The OAD service is 0x2000, and its block, notify and version characteristics follow it as
     * 0x2001 to 0x2003.
     */
    public static final UUID BRT_OAD_SERVICE_UUID = of(0x2000);
    public static final UUID BRT_OAD_CHARACTERISTIC_BLOCK_UUID = of(0x2001);
    public static final UUID BRT_OAD_CHARACTERISTIC_NOTIFY_UUID = of(0x2002);
    public static final UUID BRT_OAD_CHARACTERISTIC_VERSION_UUID = of(0x2003);

    /**
     * The settings service is 0x1000, and each setting's characteristic takes the next id, from
     * 0x1001 up to 0x100f for the key.
     */
    public static final UUID BRT_IBSERVICE_SERVICE__UUID = of(0x1000);
    public static final UUID BRT_CHARACTERISTIC_TXINTERVAL_UUID = of(0x1001);
    public static final UUID BRT_CHARACTERISTIC_AUTO_SLEEP_UUID = of(0x1002);
    public static final UUID BRT_CHARACTERISTIC_BATTERYINTERVAL_UUID = of(0x1003);
    public static final UUID BRT_CHARACTERISTIC_BATTERY_UUID = of(0x1004);
    public static final UUID BRT_CHARACTERISTIC_DEVOPUB_UUID = of(0x1005);
    public static final UUID BRT_CHARACTERISTIC_NAME_UUID = of(0x1006);
    public static final UUID BRT_CHARACTERISTIC_UUID_UUID = of(0x1007);
    public static final UUID BRT_CHARACTERISTIC_LIGHTINTERVAL_UUID = of(0x1008);
    public static final UUID BRT_CHARACTERISTIC_MAJOR_UUID = of(0x1009);
    public static final UUID BRT_CHARACTERISTIC_MEASUREDPOWER_UUID = of(0x100a);
    public static final UUID BRT_CHARACTERISTIC_MINOR_UUID = of(0x100b);
    public static final UUID BRT_CHARACTERISTIC_TEMPERATURE_UUID = of(0x100c);
    public static final UUID BRT_CHARACTERISTIC_TEMPERATUREINTERVAL_UUID = of(0x100d);
    public static final UUID BRT_CHARACTERISTIC_TXPOWER_UUID = of(0x100e);
    public static final UUID BRT_CHARACTERISTIC_KEY_UUID = of(0x100f);

    /** All SDK UUIDs share one 128-bit base, ba0eXXXX-7c3d-4f21-9a5e-3b8d2c6f1e04. */
    static UUID of(int shortId) {
        // %04x pads the id to four lowercase hex digits after ba0e, so of(0x100a) yields
        // ba0e100a-7c3d-4f21-9a5e-3b8d2c6f1e04.
        return UUID.fromString(String.format("ba0e%04x-7c3d-4f21-9a5e-3b8d2c6f1e04", shortId));
    }
}
