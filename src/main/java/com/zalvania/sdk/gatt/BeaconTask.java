package com.zalvania.sdk.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;

import com.zalvania.sdk.BeaconConnection;
import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.utils.L;

/**
 * Base of the V1 tasks, one characteristic per setting. start(callback) arms the timeout and
 * calls start(), which sends the request (sendRequest) as a read or a write; the connection hands
 * the result to onReadComplete or onWriteComplete, and the task ends with onTaskComplete.
 */
public abstract class BeaconTask {

    /**
     * 10 s. setTimeout(0) or a negative value turns the timeout off (see startTimeout).
     */
    private static final long DEFAULT_TIMEOUT = 10000;

    protected TaskCallback callback;
    protected TaskCallback listener;
    protected Handler handler;
    protected BeaconConnection connection;
    private long timeout = DEFAULT_TIMEOUT;

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // A timeout fails with -5, the same code as a request the stack refused.
            connection.taskFailed(BeaconTask.this, -5, getDescription() + " 执行超时！");
        }
    };

    /**
     * Must run before start: without a handler startTimeout arms nothing, and read and write use
     * connection.
     */
    public void attach(BeaconConnection connection, Handler handler) {
        this.connection = connection;
        this.handler = handler;
    }

    protected abstract BluetoothGattCharacteristic getCharacteristic();

    public void start(TaskCallback callback) {
        this.callback = callback;
        // Both names hold the same callback; subclasses may use either.
        this.listener = callback;
        // The timeout is armed before the request goes out, so a request that gets no answer still
        // ends the task.
        startTimeout();
        start();
    }

    public void start() {
        sendRequest();
    }

    public void sendRequest() {
        // Tasks override this or start(); one that overrides neither sends nothing.
    }

    /** Reads getCharacteristic(); a beacon without it skips the task (message 3). */
    protected void read() {
        BluetoothGatt gatt = connection.getGatt();
        BluetoothGattCharacteristic cc = getCharacteristic();
        if (gatt == null || cc == null) {
            handler.sendMessage(handler.obtainMessage(3));
        } else if (!gatt.readCharacteristic(cc)) {
            // false means the stack did not take the read at all, so no callback will come; the
            // task fails at once.
            connection.taskFailed(this, -5, "设备繁忙！");
        }
    }

    protected void readValue() {
        read();
    }

    /** Writes the value to getCharacteristic(); a beacon without it skips the task (message 3). */
    protected void write(byte[] value) {
        BluetoothGatt gatt = connection.getGatt();
        BluetoothGattCharacteristic cc = getCharacteristic();
        if (gatt == null || cc == null) {
            handler.sendMessage(handler.obtainMessage(3));
            return;
        }
        cc.setValue(value);
        // Same as read: a write the stack refuses fails with -5 instead of waiting for the
        // timeout.
        if (!gatt.writeCharacteristic(cc)) {
            connection.taskFailed(this, -5, "设备繁忙！");
        }
    }

    protected void writeValue(byte[] value) {
        write(value);
    }

    /**
     * Both names lead to onCharacteristicRead; a subclass overrides one. The base returns false.
     */
    public boolean onReadComplete(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        return onCharacteristicRead(gatt, characteristic, status);
    }

    public boolean onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        return false;
    }

    /**
     * Both names lead to onCharacteristicWrite; a subclass overrides one. The base returns false.
     */
    public boolean onWriteComplete(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        return onCharacteristicWrite(gatt, characteristic, status);
    }

    public boolean onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        return false;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    protected void startTimeout() {
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
            if (timeout > 0) handler.postDelayed(timeoutRunnable, timeout);
        }
    }

    public void cancelTimeout() {
        if (handler != null) handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Only stops the timeout; the task still has to end itself.
     */
    protected void onResponseReceived() {
        cancelTimeout();
    }

    /** A write the device refused fails the task, which clears the queue; returns whether it did. */
    protected boolean writeFailed(int status) {
        // false on success lets the caller go on and handle the reply.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            return false;
        }
        connection.taskFailed(this, status, "写入失败!");
        return true;
    }

    public ZalvaNia getBeacon() {
        // null until attach has run.
        return connection == null ? null : connection.getBeacon();
    }

    protected void log(String msg) {
        L.d(getDescription() + ": " + msg);
    }

    public String getDescription() {
        return getClass().getSimpleName();
    }
}
