/*
 * Writes raw bytes to the read-write characteristic and treats the next characteristic
 * notification as the reply, reporting to both the task callback and the WriteCallback. Failures
 * come from three places: a rejected write, a timeout, or a missing GATT or characteristic, the
 * last handled through handler message 3 rather than callback.
 */
package com.zalvania.sdk.command;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zalvania.sdk.BRTThrowable;
import com.zalvania.sdk.BrightUuidV3;
import com.zalvania.sdk.task.BeaconTask;
import com.zalvania.sdk.callback.WriteCallback;

import org.apache.commons.codec.binary.Hex;

public class WriteCharacteristic extends BeaconTask {

    private final byte[] data;
    private final WriteCallback callback;

    public WriteCharacteristic(byte[] data, WriteCallback callback) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    protected BluetoothGattCharacteristic getCharacteristic() {
        return gattClient.findCharacteristic(BrightUuidV3.BRT_IBSERVICE_SERVICE_UUID, BrightUuidV3.BRT_CHARACTERISTIC_READ_WRTITE_UUID);
    }

    @Override
    public void send() {
        writeData(data);
    }


    @Override
    protected void writeData(byte[] data) {
        log("write: " + String.valueOf(Hex.encodeHex(data)).toUpperCase());
        // Stored in command before the write, so the task holds the bytes last sent.
        this.command = data;
        BluetoothGatt gatt = gattClient.getGatt();
        BluetoothGattCharacteristic cc = getCharacteristic();


        if (gatt == null || cc == null) {
            handler.sendMessage(handler.obtainMessage(3));
        } else {
            cc.setValue(data);
            // writeCharacteristic returns false when the stack does not accept the write, for
            // instance while another operation is pending; this is reported to callback as error
            // -5.
            if (!gatt.writeCharacteristic(cc)) {
                callback.onError(new BRTThrowable("设备繁忙！", -5));
            }
        }
    }

    @Override
    public boolean onTimeout() {
        super.onTimeout();
        callback.onError(new BRTThrowable("执行超时！", -5));
        return true;
    }

    /**
     * The notifying characteristic is not checked; whatever arrives stops the timeout, and
     * taskCallback is told before callback receives the UUID, the value and success.
     */
    @Override
    public boolean onNotify(BluetoothGatt gatt, BluetoothGattCharacteristic cc) {
        stopTimeout();
        if (taskCallback != null) taskCallback.onSuccess(this);
        callback.onCharacteristicChanged(cc.getUuid().toString(), cc.getValue());
        callback.onSuccess();
        return true;
    }

    @Override
    public String getDescription() {
        return "writeCharacteristicV3";
    }
}
