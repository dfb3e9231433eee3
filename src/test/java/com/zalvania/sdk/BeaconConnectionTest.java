/*
 * Runs BeaconConnection against the standIn device under Robolectric. Each test queues tasks,
 * connects and idles the main looper, then checks the object's getters, what standIn received and
 * the listener events. Protocol (command-channel) tasks and characteristic (V1) tasks go through
 * two enqueue overloads. The events list and standIn are shared by all run calls within a test, so
 * a second run sees the first run's state. Timeout and failure cases advance the looper clock to
 * let delayed work fire.
 */
package com.zalvania.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;

import com.zalvania.sdk.callback.ZalvaNiaFirmWareUpdateListener;
import com.zalvania.sdk.command.ChunkedCommand;
import com.zalvania.sdk.command.DeviceNameTask;
import com.zalvania.sdk.command.DeviceTypeTask;
import com.zalvania.sdk.command.FirmwareHeadTask;
import com.zalvania.sdk.command.FirmwareTailTask;
import com.zalvania.sdk.command.FirmwareWriteTask;
import com.zalvania.sdk.command.InitReadWriteNotify;
import com.zalvania.sdk.command.MajorMinor2Task;
import com.zalvania.sdk.command.MajorMinorTask;
import com.zalvania.sdk.command.NetTypeTask;
import com.zalvania.sdk.command.SetDeviceNameTask;
import com.zalvania.sdk.command.SetTxPower;
import com.zalvania.sdk.command.Uuid2Task;
import com.zalvania.sdk.command.UuidTask;
import com.zalvania.sdk.command.VerifyAppKey;
import com.zalvania.sdk.gatt.command.ReadMajorTask;
import com.zalvania.sdk.gatt.command.WriteLightInterval;
import com.zalvania.sdk.gatt.command.WriteMajor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BeaconConnectionTest {

    /**
     * Holds listener callbacks in order: "connected", each finished task's simple class name,
     * failures with their code, "idle" and "disconnected".
     */
    private final List<String> events = new ArrayList<>();
    private BeaconStandIn standIn;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the Bluetooth connect permission that connection calls need on newer Android
        // levels.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        standIn = new BeaconStandIn();
    }

    /** Connects to the stand-in, queues the tasks (V3/V2 or V1) and runs the main looper. */
    private ZalvaNia run(int features, Object... tasks) {
        // The beacon object holds the values that tasks read back, keyed to standIn's device
        // address.
        ZalvaNia beacon = new ZalvaNia(standIn.device.getAddress());
        beacon.setFeatures(features);
        BeaconConnection connection = new BeaconConnection(RuntimeEnvironment.getApplication(), standIn.device, beacon,
                new BeaconConnection.Listener() {
                    public void onConnected(BeaconConnection c) { events.add("connected"); }
                    public void onDisconnected(BeaconConnection c) { events.add("disconnected"); }
                    public void onTaskFinished(BeaconConnection c, Object task) { events.add(task.getClass().getSimpleName()); }
                    public void onTaskFailed(BeaconConnection c, Object task, int code, String message) {
                        events.add(task.getClass().getSimpleName() + " failed " + code);
                    }
                    public void onIdle(BeaconConnection c) { events.add("idle"); }
                });
        for (Object task : tasks) {
            // The two BeaconTask types come from different packages, so the cast picks the
            // matching enqueue overload. Any object that is not the first type is cast to the
            // second.
            if (task instanceof com.zalvania.sdk.task.BeaconTask) {
                connection.enqueue((com.zalvania.sdk.task.BeaconTask) task);
            } else {
                connection.enqueue((com.zalvania.sdk.gatt.BeaconTask) task);
            }
        }
        // Tasks are queued before connect, so they run as soon as the connection is up. Idling the
        // looper then drives the whole queue.
        connection.connect();
        shadowOf(Looper.getMainLooper()).idle();
        return beacon;
    }

    @Test
    public void v3ReadsAndWritesThroughTheCommandChannel() {
        // The notify setup, key check, three reads, two writes and a name read run in queue order.
        ZalvaNia beacon = run(0, new InitReadWriteNotify(), new VerifyAppKey("0123456789abcdef0123456789abcdef"),
                new DeviceTypeTask(), new UuidTask(), new MajorMinorTask(),
                new SetDeviceNameTask("Lobby"), new SetTxPower(3), new DeviceNameTask());

        // Notification enablement is checked by the value written to standIn's notify descriptor.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, standIn.notifyDescriptor());
        assertEquals(0x0520, beacon.getHardwareType());
        assertEquals(0x0301, beacon.getFirmwareNum());
        assertEquals("fda50693a4e24fb1afcfc6eb07647825", beacon.getUuid());
        assertEquals(10001, beacon.getMajor());
        assertEquals(19641, beacon.getMinor());
        assertEquals("Lobby", standIn.name);
        assertEquals("Lobby", beacon.getName());
        assertEquals(3, standIn.txPower);
        assertEquals("idle", events.get(events.size() - 1));
        // Ten events: "connected", one name for each of the eight tasks, then "idle".
        assertEquals(10, events.size());
    }

    /** README's example as written, plus a slot-2 read whose values come back through the getters. */
    @Test
    public void readmeExampleReadsThroughGettersAndDisconnects() {
        Context context = RuntimeEnvironment.getApplication();
        String appKey = "0123456789abcdef0123456789abcdef";
        BluetoothManager bluetoothManager = context.getSystemService(BluetoothManager.class);
        BluetoothDevice device = bluetoothManager.getAdapter().getRemoteDevice("C4:BE:84:00:00:01");
        ZalvaNia beacon = new ZalvaNia(device.getAddress());
        // Feature value 2048 is set so the slot-two read (MajorMinor2Task) runs and fills major2
        // and minor2.
        beacon.setFeatures(2048);
        BeaconConnection connection = new BeaconConnection(context, device, beacon, new BeaconConnection.Listener() {
            // Here tasks are queued inside onConnected, after the connection is up, rather than
            // before connect.
            public void onConnected(BeaconConnection c) {
                c.enqueue(new InitReadWriteNotify());
                c.enqueue(new VerifyAppKey(appKey));
                c.enqueue(new MajorMinorTask());
                c.enqueue(new SetDeviceNameTask("Lobby"));
                c.enqueue(new MajorMinor2Task());
            }
            public void onTaskFinished(BeaconConnection c, Object task) { }
            public void onTaskFailed(BeaconConnection c, Object task, int code, String message) { events.add("failed"); }
            // The summary is recorded when the queue drains, then disconnect leads to
            // onDisconnected. No "failed" entry means every task finished.
            public void onIdle(BeaconConnection c) {
                events.add(beacon.getMajor() + "/" + beacon.getMinor() + " " + beacon.getName()
                        + " " + beacon.getMajor2() + "/" + beacon.getMinor2());
                c.disconnect();
            }
            public void onDisconnected(BeaconConnection c) { events.add("disconnected"); }
        });
        connection.connect();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("10001/19641 Lobby 20002/30003", "disconnected"), events);
    }

    @Test
    public void chunkedCommandSpansPacketsBothWays() {
        byte[] params = "0123456789ABCDEFGHIJ".getBytes();
        final byte[][] result = new byte[1][];
        // The callback's reply argument holds the bytes that came back. It is stored in a
        // one-element array because a lambda cannot assign a local variable.
        run(0, new ChunkedCommand(0x50, params, (cmdId, p, reply, description, tag) -> result[0] = reply, "echo", null));

        // The 20-byte parameter went out as two commands, both with id 0x50. The reply, put back
        // together from its packets, equals the bytes sent.
        assertEquals(Arrays.asList(0x50, 0x50), standIn.commands);
        assertArrayEquals(params, result[0]);
    }

    @Test
    public void featureBitsGateSlotTwoAndNetworkTasks() {
        ZalvaNia plain = run(0, new Uuid2Task(), new NetTypeTask(), new DeviceTypeTask());
        // With no feature bits set, the slot-two and network tasks send nothing. Only
        // DeviceTypeTask's command 0x01 goes out, and uuid2 stays null.
        assertEquals(Arrays.asList(0x01), standIn.commands);
        assertNull(plain.getUuid2());

        // standIn is reused, so its command log is cleared before the second run.
        standIn.commands.clear();
        ZalvaNia full = run(2048 | 1024, new Uuid2Task(), new NetTypeTask(), new DeviceTypeTask());
        // With both bits set, all three tasks send, in queue order: 0x20, 0x47, then 0x01.
        assertEquals(Arrays.asList(0x20, 0x47, 0x01), standIn.commands);
        assertEquals("fda50693a4e24fb1afcfc6eb07647825", full.getUuid2());
        assertEquals(2, full.netType);
    }

    @Test
    public void v1ReadsAndWritesCharacteristics() {
        ZalvaNia beacon = run(0, new ReadMajorTask());
        assertEquals(0x0102, beacon.getMajor());

        // This second run uses the same standIn, so the write lands on the characteristic that the
        // first run read as 0x0102.
        run(0, new WriteMajor(7));
        // Major 7 is written as two bytes, high byte first: {0, 7}.
        assertArrayEquals(new byte[]{0, 7}, standIn.majorV1.getValue());
    }

    @Test
    public void v1FailedWriteFailsTheTaskAndClearsTheQueue() {
        standIn.failWrites = true;
        ZalvaNia beacon = run(0, new WriteLightInterval(500), new WriteMajor(7));
        // Advancing the clock 11 seconds lets any delayed work run. The events below show that
        // none brings more callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

        // The failed write ends the run: WriteMajor never runs and no "idle" follows, because the
        // queue was cleared.
        assertEquals(Arrays.asList("connected", "WriteLightInterval failed 257"), events);
        assertEquals(0, beacon.getLightIntervalMillis());
        // The major characteristic still holds its first value {0x01, 0x02}.
        assertArrayEquals(new byte[]{0x01, 0x02}, standIn.majorV1.getValue());
    }

    @Test
    public void v3FirmwareUpdateSendsTheFileAndReportsProgress() throws Exception {
        byte[] image = new byte[40];
        // Each byte is i * 7 cut to a byte, so any chunk missing or out of order breaks the array
        // comparison.
        for (int i = 0; i < image.length; i++) image[i] = (byte) (i * 7);
        File file = File.createTempFile("firmware", ".bin");
        Files.write(file.toPath(), image);
        // The image is 40 bytes long.
        FirmwareFile firmware = new FirmwareFile(file);
        final List<String> progress = new ArrayList<>();
        ZalvaNiaFirmWareUpdateListener listener = new ZalvaNiaFirmWareUpdateListener() {
            public void onError(BRTThrowable error) { progress.add("error"); }
            public void onFinish() { progress.add("finish"); }
            public void onProgress(int done, int total) { progress.add(done + "/" + total); }
        };

        run(0, new FirmwareHeadTask(firmware, listener), new FirmwareWriteTask(firmware, listener),
                new FirmwareTailTask(firmware, listener));

        assertArrayEquals(image, standIn.firmware.toByteArray());
        assertArrayEquals(firmware.getTail(), standIn.firmwareTail);
        // Progress comes in 16-byte steps: 16, then 32, then the last 8 bytes bring it to 40.
        // finish follows the tail task.
        assertEquals(Arrays.asList("16/40", "32/40", "40/40", "finish"), progress);
    }

    @Test
    public void unansweredCommandTimesOutAndClearsTheQueue() {
        // With silent set, standIn sends no replies to commands.
        standIn.silent = true;
        run(0, new DeviceTypeTask(), new MajorMinorTask());
        // Without a reply and before the clock moves, only the connect event has arrived.
        assertEquals(Arrays.asList("connected"), events);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

        // Within 11 seconds of looper time the first command times out with code -5. The queue is
        // then cleared, so MajorMinorTask is never sent.
        assertEquals(Arrays.asList("connected", "DeviceTypeTask failed -5"), events);
        assertEquals(Arrays.asList(0x01), standIn.commands);
    }
}
