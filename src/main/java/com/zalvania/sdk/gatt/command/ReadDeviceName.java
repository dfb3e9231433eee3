/*
 * Reads the name characteristic from the beacon service and records the decoded name on the beacon
 * object. start only issues the read. onCharacteristicRead then decodes the reply, sets the name
 * on the beacon when one is attached, and notifies the listener, if any.
 */
package com.zalvania.sdk.gatt.command;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.BrightUuid;
import com.zalvania.sdk.gatt.BeaconTask;
import com.zalvania.sdk.utils.Util;

public class ReadDeviceName extends BeaconTask {
	@Override
	protected BluetoothGattCharacteristic getCharacteristic() {
		return connection.findCharacteristic(BrightUuid.BRT_IBSERVICE_SERVICE__UUID,
				BrightUuid.BRT_CHARACTERISTIC_NAME_UUID);
	}

	@Override
	public void start() {
		readValue();
	}

	@Override
	public boolean onCharacteristicRead(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
		onResponseReceived();
		// Only the first 16 bytes of the reply are decoded, using the platform default charset.
		// Surrounding whitespace is then trimmed before the text goes through Util.MatchCode.
		String name = new String(characteristic.getValue(),0,16).trim();
		System.out.println("获取名字:" + name);
		ZalvaNia beacon = getBeacon();
		if (beacon != null) {
			beacon.setName(Util.MatchCode(name));
		}
		if (listener != null)
			listener.onTaskComplete(this);
		return true;
	}

	@Override
	public String getDescription() {
		return "获取设备名称";
	}
}
