/*
 * Writes a new advertising interval to the beacon and copies the value onto the beacon object once
 * the write is acknowledged. The constructor fixes the value and start sends it.
 * onCharacteristicWrite updates the beacon and notifies the listener only when writeFailed does
 * not flag the status.
 */
package com.zalvania.sdk.gatt.command;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.BrightUuid;
import com.zalvania.sdk.gatt.BeaconTask;

import java.nio.ByteBuffer;

public class WriteAdvInterval extends BeaconTask {
	private final int value;
	public WriteAdvInterval(int i){
		this.value = i;
	}
    @Override
    protected BluetoothGattCharacteristic getCharacteristic() {
    return connection.findCharacteristic(BrightUuid.BRT_IBSERVICE_SERVICE__UUID,
    			BrightUuid.BRT_CHARACTERISTIC_TXINTERVAL_UUID);
    }

	@Override
	public void start() {
		// The value is sent as two big-endian bytes holding its low 16 bits, so 1000 goes out as
		// 0x03 0xE8.
		ByteBuffer buffer = ByteBuffer.allocate(2);
		buffer.putShort(0, (short) value);
		writeValue(buffer.array());
	}

	@Override
	public boolean onCharacteristicWrite(BluetoothGatt gatt,
										 BluetoothGattCharacteristic characteristic, int status) {
		onResponseReceived();
		if (writeFailed(status)) return true;

		System.out.println("设置advInterval成功:" + value);
		ZalvaNia beacon = getBeacon();
		if (beacon != null) {
			beacon.setAdIntervalMillis(value);
		}
		if (listener != null)
			listener.onTaskComplete(this);
		return true;
	}

	@Override
	public String getDescription() {
		return "设置设备advInterval";
	}
}
