/*
 * Reads the transmit power characteristic and stores a mapped value on the beacon. start issues
 * the read. onCharacteristicRead takes the first byte, passes it through Util.matchTXValue, sets
 * the result on the beacon when present, and then notifies the listener.
 */
package com.zalvania.sdk.gatt.command;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.BrightUuid;
import com.zalvania.sdk.gatt.BeaconTask;
import com.zalvania.sdk.utils.Util;

import java.nio.ByteBuffer;

public class ReadTxPower extends BeaconTask
{

	@Override
	protected BluetoothGattCharacteristic getCharacteristic()
	{
		return connection.findCharacteristic(BrightUuid.BRT_IBSERVICE_SERVICE__UUID,
				BrightUuid.BRT_CHARACTERISTIC_TXPOWER_UUID);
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
		// The first byte is read as signed and widened to int, so 0xFC becomes -4 rather than 252.
		int txPower = buffer.get(0);
		System.out.println("[发射功率]tx_power:" + txPower);
		ZalvaNia beacon = getBeacon();
		if (beacon != null)
		{
			beacon.setTxPower(Util.matchTXValue(txPower));
		}
		if (listener != null) listener.onTaskComplete(this);
		return true;
	}

	@Override
	public String getDescription()
	{
		return "获取发射功率";
	}

}
