package com.zalvania.sdk.task;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Handler;

import com.zalvania.sdk.BeaconConnection;
import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.utils.L;

import org.apache.commons.codec.binary.Hex;

/**
 * Base of the V2/V3 tasks. A BeaconConnection attaches itself and its handler, then calls
 * start(callback): the timeout is armed and the request is sent. The connection hands the GATT
 * events to onNotify, onWriteResult and onDescriptorWrite; the task ends through the callback
 * (onComplete/onSuccess, or onFailure), or is skipped by posting handler message 3.
 */
public abstract class BeaconTask {

    private static final long DEFAULT_TIMEOUT = 10000;

    protected TaskCallback callback;
    /**
     * callback and taskCallback hold the same object; fail and onTimeout report through
     * taskCallback.
     */
    protected TaskCallback taskCallback;
    protected Handler handler;
    protected BeaconConnection gattClient;
    /** The last frame written, which replies are matched against. */
    protected byte[] command;
    private long timeout = DEFAULT_TIMEOUT;

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            onTimeout();
        }
    };

    public void attach(BeaconConnection connection, Handler handler) {
        this.gattClient = connection;
        this.handler = handler;
    }

    protected abstract BluetoothGattCharacteristic getCharacteristic();

    public void start(TaskCallback callback) {
        this.callback = callback;
        this.taskCallback = callback;
        startTimeout();
        // sendRequest calls send, which calls buildRequest. Overriding a higher name bypasses the
        // lower ones.
        sendRequest();
    }

    /** Sends the request; tasks override this or one of its other names, send and buildRequest. */
    public void sendRequest() {
        send();
    }

    public void send() {
        buildRequest();
    }

    public void buildRequest() {
        // Last of the three names: a task that overrides none of them sends nothing.
    }

    public void sendBytes(byte[] data) {
        writeData(data);
    }

    public void write(byte[] data) {
        writeData(data);
    }

    /**
     * Writes one frame to getCharacteristic() and re-arms the timeout for its reply. Without a
     * GATT or the characteristic the task is skipped (message 3); a write the stack refuses fails
     * the task with -5.
     */
    protected void writeData(byte[] data) {
        log("write: " + String.valueOf(Hex.encodeHex(data)).toUpperCase());
        // Recorded before the checks, so even a skipped write leaves it set.
        this.command = data;
        BluetoothGatt gatt = gattClient.getGatt();
        BluetoothGattCharacteristic cc = getCharacteristic();
        if (gatt == null || cc == null) {
            handler.sendMessage(handler.obtainMessage(3));
            return;
        }
        cc.setValue(data);
        if (!gatt.writeCharacteristic(cc)) {
            fail(-5, "设备繁忙！");
            return;
        }
        // Re-armed only once the stack has taken the write, so each frame gets the full timeout
        // for its own reply.
        startTimeout();
    }

    public boolean onNotify(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        return false;
    }

    /** A write the stack reports as failed ends the task; a successful one waits for the reply. */
    public boolean onWriteResult(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // false means the task is not over: it goes on waiting for the reply in onNotify.
            return false;
        }
        fail(status, "写入失败!");
        return true;
    }

    /** Ends the task with a failure: the timeout stops and the callback hears code and message. */
    protected void fail(int code, String message) {
        // The timeout is stopped first so that it cannot report a second failure after this one.
        stopTimeout();
        // Before start, taskCallback is null and the failure goes unreported.
        if (taskCallback != null) taskCallback.onFailure(this, code, message);
    }

    public boolean onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        return false;
    }

    /**
     * Runs from the timeout runnable, which has already fired, so there is nothing left to cancel.
     * Fails with -5.
     */
    public boolean onTimeout() {
        if (taskCallback != null) taskCallback.onFailure(this, -5, getDescription() + " 执行超时！");
        return true;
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

    public void stopTimeout() {
        if (handler != null) handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * startWait and stopWait are other names for startTimeout and stopTimeout.
     */
    protected void startWait() {
        startTimeout();
    }

    protected void stopWait() {
        stopTimeout();
    }

    public ZalvaNia getBeacon() {
        return gattClient == null ? null : gattClient.getBeacon();
    }

    protected void log(String msg) {
        L.d(getDescription() + ": " + msg);
    }

    public String getDescription() {
        // Override describe to change the name shown in logs and in the timeout message.
        return describe();
    }

    public String describe() {
        return getClass().getSimpleName();
    }
}
