package com.zalvania.sdk.gatt.command;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.BrightUuid;
import com.zalvania.sdk.gatt.BeaconTask;

import java.nio.ByteBuffer;

import org.apache.commons.codec.binary.Hex;

/**
 * 设置uuid
 */
public class SetUuidTask extends BeaconTask {

    /**
     * uuid
     */
    private final String uuid;

    public SetUuidTask(String uuid) {
        this.uuid = uuid;
    }

    /**
     * 操作特征
     */
    @Override
    protected BluetoothGattCharacteristic getCharacteristic() {
        return connection.findCharacteristic(BrightUuid.BRT_IBSERVICE_SERVICE__UUID, BrightUuid.BRT_CHARACTERISTIC_UUID_UUID);
    }

    @Override
    public void sendRequest() {
        // The payload is always 16 bytes; if the hex does not decode to exactly 16 bytes, or
        // decoding throws, nothing is written and the task fails.
        ByteBuffer byteBuffer = ByteBuffer.allocate(16);
        try {
            // Dashes are removed so the standard 8-4-4-4-12 text form decodes to 32 hex digits,
            // which gives 16 bytes; a null uuid throws here and is caught below.
            byte[] uuidBytes = Hex.decodeHex(uuid.replace("-", "").toCharArray());
            if (uuidBytes.length != 16) {
                connection.taskFailed(this, -1, "UUID格式错误!");
                return;
            }
            byteBuffer.put(uuidBytes);
        } catch (Exception e) {
            e.printStackTrace();
            connection.taskFailed(this, -1, "UUID格式错误!");
            return;
        }
        write(byteBuffer.array());
    }

    @Override
    public boolean onWriteComplete(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // A failed write fails the task; on success the beacon keeps the string uuid.
        if (writeFailed(status)) return true;
        cancelTimeout();
        System.out.println("设置UUID成功:" + uuid);
        ZalvaNia beacon = getBeacon();
        if (beacon != null) {
            beacon.setUuid(uuid);
        }
        if (callback != null) {
            callback.onTaskComplete(this);
        }
        return true;
    }

    @Override
    public String getDescription() {
        return "设置设备UUID";
    }
}
