/*
 * Reads the temperature characteristic and stores the signed reading on the beacon object. start
 * issues the read. onCharacteristicRead decodes the reply, updates the beacon if there is one, and
 * then notifies the listener.
 */
package com.zalvania.sdk.gatt.command;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.BrightUuid;
import com.zalvania.sdk.gatt.BeaconTask;

import java.nio.ByteBuffer;

public class ReadTemperature extends BeaconTask
{
	@Override
	protected BluetoothGattCharacteristic getCharacteristic()
	{
		return connection.findCharacteristic(BrightUuid.BRT_IBSERVICE_SERVICE__UUID,
				BrightUuid.BRT_CHARACTERISTIC_TEMPERATURE_UUID);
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
		// Wrapping makes the capacity equal to the reply length, and that length picks the branch
		// below. ByteBuffer reads big-endian by default, so the two bytes 0x01 0x2C give 300,
		// while a single byte 0xF6 gives -10.
		ByteBuffer buffer = ByteBuffer.wrap(characteristic.getValue());
		short temperature;
		// A one-byte value is read as a signed byte, otherwise as a short
		if(buffer.capacity()==1){
			temperature = buffer.get(0);
		}else{
			temperature = buffer.getShort(0);
		}
		System.out.println("temprature: " + temperature);
		ZalvaNia beacon = getBeacon();
		if (beacon != null) {
			beacon.setTemperature(temperature);
		}
		if (listener != null) listener.onTaskComplete(this);
		return true;
	}

	@Override
	public String getDescription()
	{
		return "获取电量";
	}

}
