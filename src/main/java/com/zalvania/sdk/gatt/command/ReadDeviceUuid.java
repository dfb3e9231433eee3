/*
 * Reads the UUID characteristic from the beacon service and stores it on the beacon as an
 * uppercase hex string. start issues the read. onCharacteristicRead converts the reply, sets it on
 * the beacon when present, and then notifies the listener.
 */
package com.zalvania.sdk.gatt.command;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.BrightUuid;
import com.zalvania.sdk.gatt.BeaconTask;

import java.nio.ByteBuffer;

import org.apache.commons.codec.binary.Hex;

public class ReadDeviceUuid extends BeaconTask {
	@Override
	protected BluetoothGattCharacteristic getCharacteristic() {
		return connection.findCharacteristic(BrightUuid.BRT_IBSERVICE_SERVICE__UUID,
				BrightUuid.BRT_CHARACTERISTIC_UUID_UUID);
	}

	@Override
	public void start() {
		readValue();
	}

	@Override
	public boolean onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		onResponseReceived();
		ByteBuffer buffer = ByteBuffer.wrap(characteristic.getValue());
		// Only the first 16 bytes are taken. Each byte is hex-encoded as two characters, which
		// gives 32 characters; for example, bytes 0x0a 0xff would become "0AFF" after the
		// uppercase step.
		byte[] valueBytes = new byte[16];
		buffer.get(valueBytes);
		String uuid = String.valueOf(Hex.encodeHex(valueBytes)).toUpperCase();
		System.out.println("UUID:" + uuid);
		ZalvaNia beacon = getBeacon();
		if (beacon != null) {
			beacon.setUuid(uuid);
		}
		if (listener != null)
			listener.onTaskComplete(this);
		return true;
	}

	@Override
	public String getDescription() {
		return "获取设备UUID";
	}
}
