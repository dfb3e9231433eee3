/*
 * Writes an app key, given as a hex string, to the key characteristic of the beacon service. start
 * decodes the hex into a 17-byte buffer and writes it. onCharacteristicWrite notifies the listener
 * when writeFailed does not flag the status, and it changes no beacon state.
 */
package com.zalvania.sdk.gatt.command;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zalvania.sdk.BrightUuid;
import com.zalvania.sdk.gatt.BeaconTask;

import java.nio.ByteBuffer;

import org.apache.commons.codec.binary.Hex;

public class WriteAppKey extends BeaconTask {
	private String appKey;
	public WriteAppKey(String appKey){
		this.appKey = appKey;
	}
	@Override
	protected BluetoothGattCharacteristic getCharacteristic() {
		return  connection.findCharacteristic(BrightUuid.BRT_IBSERVICE_SERVICE__UUID,
										BrightUuid.BRT_CHARACTERISTIC_KEY_UUID);
	}

	@Override
	public void start() {
		ByteBuffer byteBuffer = ByteBuffer.allocate(17);
		try {
			// The decoded bytes are copied only when there are at least 16 of them, starting at
			// the front of the buffer. Any exception here is printed, and the write below still
			// runs.
			byte[] secretData = Hex.decodeHex(appKey.toCharArray());
			if(secretData.length>=16)
				byteBuffer.put(secretData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		writeValue(byteBuffer.array());
	}

	@Override
	public boolean onCharacteristicWrite(BluetoothGatt gatt, 
			BluetoothGattCharacteristic characteristic, int status) {
		onResponseReceived();
		if (writeFailed(status)) return true;
		
		if(listener!=null)
			listener.onTaskComplete(this);
		return true;
	}

	@Override
	public String getDescription() {
		return "设置AppKey";
	}
}
