package com.zalvania.sdk.callback;

import com.zalvania.sdk.BRTThrowable;

/** Result of a raw write to the V3 command channel (WriteCharacteristic). */
public interface WriteCallback {
    void onError(BRTThrowable error);

    /**
     * Carries a value the beacon sends back, with its uuid.
     */
    void onCharacteristicChanged(String uuid, byte[] value);

    void onSuccess();
}
