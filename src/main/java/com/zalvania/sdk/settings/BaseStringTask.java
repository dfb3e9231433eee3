package com.zalvania.sdk.settings;

import android.bluetooth.BluetoothGattCharacteristic;

import com.zalvania.sdk.BrightUuidV2;
import com.zalvania.sdk.task.BeaconTask;

import java.nio.charset.StandardCharsets;

/**
 * A V2 task that writes one string, as UTF-8, to the key characteristic; subclasses decide when the
 * write counts as done (onWriteResult).
 */
public abstract class BaseStringTask extends BeaconTask {

    private final String value;

    public BaseStringTask(String value) {
        this.value = value;
    }

    @Override
    protected BluetoothGattCharacteristic getCharacteristic() {
        // When the beacon lacks this characteristic, the base task skips the task with message 3.
        return gattClient.findCharacteristic(BrightUuidV2.BRT_IBSERVICE_SERVICE__UUID, BrightUuidV2.BRT_CHARACTERISTIC_KEY_UUID);
    }

    @Override
    public void buildRequest() {
        // The whole string goes out in a single UTF-8 write. A null value throws when the task
        // starts.
        write(value.getBytes(StandardCharsets.UTF_8));
    }
}
