package com.zalvania.sdk;

import java.util.UUID;

/** V3 command channel: requests are written to READ_WRTITE, replies come as READ_NOTICE notifications. */
public class BrightUuidV3 {
    public static final UUID BRT_IBSERVICE_SERVICE_UUID = BrightUuid.of(0x4000);
    public static final UUID BRT_CHARACTERISTIC_READ_WRTITE_UUID = BrightUuid.of(0x4001);
    /**
     * Replies arrive only once notifications are enabled on this characteristic's descriptor.
     */
    public static final UUID BRT_CHARACTERISTIC_READ_NOTICE_UUID = BrightUuid.of(0x4002);
}
