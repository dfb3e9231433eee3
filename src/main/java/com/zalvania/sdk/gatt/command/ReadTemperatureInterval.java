/*
 * Reads the temperature-interval characteristic and stores it in the beacon's millisecond interval
 * field. start issues the read. onCharacteristicRead decodes the value, updates the beacon if one
 * is attached, and notifies the listener.
 */
package com.zalvania.sdk.gatt.command;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.BrightUuid;
import com.zalvania.sdk.gatt.BeaconTask;

import java.nio.ByteBuffer;

public class ReadTemperatureInterval extends BeaconTask
{

	@Override
	protected BluetoothGattCharacteristic getCharacteristic()
	{
		return connection.findCharacteristic(BrightUuid.BRT_IBSERVICE_SERVICE__UUID,
				BrightUuid.BRT_CHARACTERISTIC_TEMPERATUREINTERVAL_UUID);
	}

	@Override
	public void start()
	{
		readValue();
	}

	@Override
	public boolean onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
	{
		onResponseReceived();
		ByteBuffer buffer = ByteBuffer.wrap(characteristic.getValue());
		// The first four bytes are read as a big-endian signed int, so 0x00 0x00 0x03 0xE8 yields
		// 1000. Any bytes after the fourth are ignored.
		int intTempInterval = buffer.getInt(0);
		System.out.println("[温度间隔]temp_interval:" + intTempInterval);
		ZalvaNia beacon = getBeacon();
		if (beacon != null)
		{
			beacon.setTemperatureIntervalMillis(intTempInterval);
		}
		if (listener != null) listener.onTaskComplete(this);
		return true;
	}

	@Override
	public String getDescription()
	{
		return "获取温度间隔";
	}

}
