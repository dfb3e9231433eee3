package com.zalvania.sdk;

import java.util.UUID;

/** V2 service: UUID, major and minor written as one 20-byte value; the app key as text. */
public class BrightUuidV2 {
    /**
     * Same base as BrightUuid; only the short ids, from 0x3000, differ.
     */
    public static final UUID BRT_IBSERVICE_SERVICE__UUID = BrightUuid.of(0x3000);
    public static final UUID BRT_CHARACTERISTIC_UUID_UUID = BrightUuid.of(0x3001);
    public static final UUID BRT_CHARACTERISTIC_KEY_UUID = BrightUuid.of(0x3002);
}
