package com.zalvania.sdk;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalvania.sdk.command.ChunkedCommand;
import com.zalvania.sdk.command.ReadStringCommand;
import com.zalvania.sdk.task.BeaconTask;
import com.zalvania.sdk.task.TaskCallback;

import java.util.LinkedList;
import java.util.UUID;

/**
 * 信标连接: the GATT connection to one beacon, and the queue that runs its tasks (V3 command tasks,
 * V2 settings tasks, V1 characteristic tasks) one after another. GATT events arrive on binder
 * threads and are handed to the running task on the main looper; a task ends through its callback,
 * or is skipped when it posts handler message 3. A failed task clears the rest of the queue.
 */
public class BeaconConnection {

    /** What a caller hears of the connection and its tasks; all on the main looper. */
    public interface Listener {
        /** Services discovered: tasks can run. */
        void onConnected(BeaconConnection connection);

        void onDisconnected(BeaconConnection connection);

        void onTaskFinished(BeaconConnection connection, Object task);

        void onTaskFailed(BeaconConnection connection, Object task, int code, String message);

        /** Every queued task has run. */
        void onIdle(BeaconConnection connection);
    }

    /**
     * Posted by a task to give up without a result. Unlike a failure, the queue then goes on.
     */
    private static final int MSG_SKIP = 3;

    private final Context context;
    private final BluetoothDevice device;
    private final ZalvaNia beacon;
    private final Listener listener;
    private final LinkedList<Object> queue = new LinkedList<>();
    private BluetoothGatt gatt;
    private boolean ready;
    private Object current;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // current is null once the task has already ended, so a late skip does nothing.
            if (msg.what == MSG_SKIP && current != null) {
                stopTimer(current);
                current = null;
                // A skip counts as an ended task, so an empty queue still reports idle.
                next(true);
            }
        }
    };

    private final TaskCallback commandCallback = new TaskCallback() {
        @Override
        public void onComplete(BeaconTask task) {
            // Complete and success end the task the same way.
            finished(task);
        }

        @Override
        public void onSuccess(BeaconTask task) {
            finished(task);
        }

        @Override
        public void onFailure(BeaconTask task, int code, String message) {
            taskFailed(task, code, message);
        }
    };

    private final com.zalvania.sdk.gatt.TaskCallback characteristicCallback = new com.zalvania.sdk.gatt.TaskCallback() {
        @Override
        public void onTaskComplete(com.zalvania.sdk.gatt.BeaconTask task) {
            finished(task);
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt g, int status, final int newState) {
            // Each event moves to the main looper, so queue and current are changed on one thread.
            handler.post(() -> {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    g.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // The client is closed on every disconnect; connect() opens a new one.
                    g.close();
                    ready = false;
                    if (current != null) stopTimer(current);
                    current = null;
                    // Queued tasks are dropped without being reported.
                    queue.clear();
                    listener.onDisconnected(BeaconConnection.this);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> {
                // Tasks wait for discovery, because they look characteristics up by service.
                ready = true;
                listener.onConnected(BeaconConnection.this);
                next(false);
            });
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt g, final BluetoothGattCharacteristic cc) {
            // The characteristic is shared: keep this notification's value for the task.
            final byte[] value = cc.getValue();
            handler.post(() -> {
                if (current instanceof BeaconTask) {
                    cc.setValue(value);
                    ((BeaconTask) current).onNotify(g, cc);
                }
            });
        }

        @Override
        public void onCharacteristicRead(final BluetoothGatt g, final BluetoothGattCharacteristic cc, final int status) {
            final byte[] value = cc.getValue();
            handler.post(() -> {
                if (current instanceof com.zalvania.sdk.gatt.BeaconTask) {
                    cc.setValue(value);
                    ((com.zalvania.sdk.gatt.BeaconTask) current).onReadComplete(g, cc, status);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt g, final BluetoothGattCharacteristic cc, final int status) {
            handler.post(() -> {
                if (current instanceof BeaconTask) {
                    ((BeaconTask) current).onWriteResult(g, cc, status);
                } else if (current instanceof com.zalvania.sdk.gatt.BeaconTask) {
                    ((com.zalvania.sdk.gatt.BeaconTask) current).onWriteComplete(g, cc, status);
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt g, final BluetoothGattDescriptor descriptor, final int status) {
            handler.post(() -> {
                if (current instanceof BeaconTask) {
                    ((BeaconTask) current).onDescriptorWrite(g, descriptor, status);
                }
            });
        }
    };

    public BeaconConnection(Context context, BluetoothDevice device, ZalvaNia beacon, Listener listener) {
        this.context = context.getApplicationContext();
        this.device = device;
        this.beacon = beacon;
        this.listener = listener;
    }

    public void connect() {
        // autoConnect false: a direct connection attempt, not a background wait for the beacon.
        gatt = device.connectGatt(context, false, gattCallback);
    }

    /** Ends the connection; the GATT client is closed once the beacon reports it disconnected. */
    public void disconnect() {
        if (gatt != null) gatt.disconnect();
    }

    /** Queues a V2/V3 task; it runs once the beacon is connected and the tasks before it ended. */
    public void enqueue(BeaconTask task) {
        add(task);
    }

    /** Queues a V1 task. */
    public void enqueue(com.zalvania.sdk.gatt.BeaconTask task) {
        add(task);
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public ZalvaNia getBeacon() {
        return beacon;
    }

    /** The characteristic of a discovered service, or null when the beacon has no such one. */
    public BluetoothGattCharacteristic findCharacteristic(UUID service, UUID characteristic) {
        BluetoothGattService gattService = gatt == null ? null : gatt.getService(service);
        return gattService == null ? null : gattService.getCharacteristic(characteristic);
    }

    /** Ends the running task with an error (V1 tasks, whose callback only knows completion). */
    public void taskFailed(Object task, int code, String message) {
        // Ignored unless the task is the running one, e.g. a failure arriving after the task was
        // skipped.
        if (task != current) return;
        stopTimer(task);
        current = null;
        // The remaining tasks are dropped unreported, and onIdle is not called.
        queue.clear();
        listener.onTaskFailed(this, task, code, message);
    }

    private void add(final Object task) {
        // Queue work runs on the main looper; other threads hand it over.
        if (Looper.myLooper() == handler.getLooper()) {
            queue.add(task);
            next(false);
        } else {
            handler.post(() -> add(task));
        }
    }

    private void finished(Object task) {
        if (task != current) return;
        stopTimer(task);
        current = null;
        if (task instanceof ChunkedCommand) {
            ((ChunkedCommand) task).notifyResult();
        } else if (task instanceof ReadStringCommand) {
            ((ReadStringCommand) task).notifyFinish();
        }
        listener.onTaskFinished(this, task);
        // Posted, not called, so the next task starts in a later message, after this task's
        // callbacks have returned.
        handler.post(() -> next(true));
    }

    /** Starts the next queued task; afterTask: one just ended, so an empty queue is reported. */
    private void next(boolean afterTask) {
        // Not connected yet, or a task is still running: discovery or the end of that task starts
        // the next one.
        if (!ready || current != null) return;
        Object task = queue.poll();
        if (task == null) {
            // Called from enqueue or discovery with an empty queue, it stays quiet.
            if (afterTask) listener.onIdle(this);
        } else if (task instanceof BeaconTask) {
            // current is set before start, so a callback made during start is recognised.
            current = task;
            ((BeaconTask) task).attach(this, handler);
            ((BeaconTask) task).start(commandCallback);
        } else {
            current = task;
            ((com.zalvania.sdk.gatt.BeaconTask) task).attach(this, handler);
            ((com.zalvania.sdk.gatt.BeaconTask) task).start(characteristicCallback);
        }
    }

    private static void stopTimer(Object task) {
        if (task instanceof BeaconTask) {
            ((BeaconTask) task).stopTimeout();
        } else {
            ((com.zalvania.sdk.gatt.BeaconTask) task).cancelTimeout();
        }
    }
}
