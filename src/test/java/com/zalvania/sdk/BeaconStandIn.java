/*
 * Simulates a beacon for Robolectric tests by hooking the shadow device's GATT connection, so the
 * app's own connect, discover, write and notify calls reach it. When the app connects, accept
 * keeps the app's callback, installs a Relay in its place, publishes the two services and reports
 * the connection. A write to the V3 write characteristic comes back through
 * Relay.onCharacteristicWrite, which first hands the write result to the app and then passes a
 * copy of the frame to answer. answer records the command, updates the matching state field and
 * replies through notify, which calls the app's onCharacteristicChanged directly. Tests can set
 * silent or failWrites beforehand and read commands, firmware, firmwareTail, name and txPower
 * afterwards.
 */
package com.zalvania.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Test stand-in for a beacon, on Robolectric's Bluetooth shadows. It offers the V3 command service
 * and the V1 major and light-interval characteristics, answers each V3 frame written to it with a
 * notification built from its own state, and keeps what is written to it. Command 0x50 is its
 * generic command: it answers with the bytes it was sent.
 */
class BeaconStandIn {

    /**
     * Standard Client Characteristic Configuration descriptor (16-bit UUID 0x2902 on the Bluetooth
     * base UUID), which the app writes to switch notifications on.
     */
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** The adapter's device for this address, so an app asking the adapter for it reaches the stand-in. */
    final BluetoothDevice device = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class)
            .getAdapter().getRemoteDevice("C4:BE:84:00:00:01");
    /**
     * Command 0x01 returns hardwareType then firmwareNum as big-endian 16-bit values, so the
     * payload is 05 20 03 01.
     */
    int hardwareType = 0x0520;
    int firmwareNum = 0x0301;
    /**
     * Returned unchanged as the 16-byte payload of commands 0x04 and 0x20.
     */
    byte[] uuid = new byte[]{(byte) 0xfd, (byte) 0xa5, 0x06, (byte) 0x93, (byte) 0xa4, (byte) 0xe2, 0x4f, (byte) 0xb1,
            (byte) 0xaf, (byte) 0xcf, (byte) 0xc6, (byte) 0xeb, 0x07, 0x64, 0x78, 0x25};
    /**
     * Command 0x06 returns major then minor as big-endian shorts: 10001 is 27 11 and 19641 is 4C
     * B9.
     */
    int major = 10001;
    int minor = 19641;
    /**
     * The second pair, returned by command 0x22 in the same layout: 20002 is 4E 22 and 30003 is 75
     * 33.
     */
    int major2 = 20002;
    int minor2 = 30003;
    /**
     * Read by command 0x0c as UTF-8 and replaced by command 0x0f.
     */
    String name = "Hall-1";
    /**
     * Overwritten by command 0x0b with the signed first payload byte, so a sent 0xfc becomes -4.
     */
    int txPower = 5;
    /**
     * Sent as the third payload byte of the 0x47 reply, after two zero bytes.
     */
    int netType = 2;
    /** When set, no frame is answered. */
    boolean silent;
    /** When set, every characteristic write is reported as failed (status 257). */
    boolean failWrites;
    /**
     * Holds the first byte of every frame written, in order, including frames not answered while
     * silent is set.
     */
    final List<Integer> commands = new ArrayList<>();
    /**
     * Collects the payload of each 0x19 frame in arrival order.
     */
    final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    /**
     * Set only by a 0x18 frame whose first payload byte is 2; that marker byte is kept as the
     * first element.
     */
    byte[] firmwareTail;
    /**
     * Readable and writable; the constructor gives it the value 01 02.
     */
    final BluetoothGattCharacteristic majorV1 = characteristic(BrightUuid.BRT_CHARACTERISTIC_MAJOR_UUID,
            BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE);
    private final BluetoothGattCharacteristic lightIntervalV1 = characteristic(
            BrightUuid.BRT_CHARACTERISTIC_LIGHTINTERVAL_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE);

    private final BluetoothGattCharacteristic readWrite = characteristic(BrightUuidV3.BRT_CHARACTERISTIC_READ_WRTITE_UUID,
            BluetoothGattCharacteristic.PROPERTY_WRITE);
    private final BluetoothGattCharacteristic notice = characteristic(BrightUuidV3.BRT_CHARACTERISTIC_READ_NOTICE_UUID,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY);
    /**
     * Gathers the data of 0x50 packets until a short packet ends the command, then is reset.
     */
    private final ByteArrayOutputStream command = new ByteArrayOutputStream();
    /**
     * Both stay null until the app connects and accept runs, so notify needs a connection first.
     */
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;

    BeaconStandIn() {
        // The notify characteristic needs this descriptor for the app to write its notification
        // state, which notifyDescriptor reads back.
        notice.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        majorV1.setValue(new byte[]{0x01, 0x02});
        // From here on, connecting to this device through the shadow calls accept with the new
        // gatt.
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    /** Notification state the app wrote to the notify characteristic's descriptor. */
    byte[] notifyDescriptor() {
        return notice.getDescriptor(CCCD).getValue();
    }

    private void accept(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        app = shadow.getGattCallback();
        // The app's callback is saved before the Relay replaces it, since the Relay forwards every
        // event to it.
        shadow.setGattCallback(new Relay());
        BluetoothGattService v3 = new BluetoothGattService(BrightUuidV3.BRT_IBSERVICE_SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        v3.addCharacteristic(readWrite);
        v3.addCharacteristic(notice);
        BluetoothGattService v1 = new BluetoothGattService(BrightUuid.BRT_IBSERVICE_SERVICE__UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        v1.addCharacteristic(majorV1);
        v1.addCharacteristic(lightIntervalV1);
        shadow.addDiscoverableService(v3);
        shadow.addDiscoverableService(v1);
        // Lets the app's setCharacteristicNotification call on this characteristic succeed in the
        // shadow.
        shadow.allowCharacteristicNotification(notice);
        // Runs after the Relay is installed, so the connected state reaches the app through the
        // Relay.
        shadow.notifyConnection(device.getAddress());
    }

    /**
     * Frames are [cmd][len][payload], where len counts the two header bytes, so the payload is len
     * - 2 bytes starting at index 2.
     */
    private void answer(byte[] frame) {
        int cmd = frame[0] & 0xff;
        int len = frame[1] & 0xff;
        commands.add(cmd);
        // The command is recorded above before this check, so a silent beacon still logs what it
        // was sent.
        if (silent) return;
        switch (cmd) {
            case 0x01:
                reply(cmd, ByteBuffer.allocate(4).putShort((short) hardwareType).putShort((short) firmwareNum).array());
                break;
            case 0x04:
                reply(cmd, uuid);
                break;
            case 0x06:
                reply(cmd, ByteBuffer.allocate(4).putShort((short) major).putShort((short) minor).array());
                break;
            case 0x0b:
                txPower = frame[2];
                reply(cmd);
                break;
            case 0x0c:
                reply(cmd, name.getBytes(StandardCharsets.UTF_8));
                break;
            case 0x0f:
                // For example, the frame 0f 08 followed by the bytes of "Hall-2" gives len 8 and a
                // 6-byte name.
                name = new String(frame, 2, len - 2, StandardCharsets.UTF_8);
                reply(cmd);
                break;
            case 0x18:
                if (frame[2] == 2) firmwareTail = Arrays.copyOfRange(frame, 2, len);
                reply(cmd);
                break;
            case 0x19:
                firmware.write(frame, 2, len - 2);
                reply(cmd);
                break;
            case 0x20:
                reply(cmd, uuid);
                break;
            case 0x22:
                reply(cmd, ByteBuffer.allocate(4).putShort((short) major2).putShort((short) minor2).array());
                break;
            case 0x47:
                reply(cmd, new byte[]{0, 0, (byte) netType});
                break;
            case 0x50:
                // 0x50 packets carry four header bytes (command, length, two-byte sequence), so
                // their data is len - 4 bytes.
                chunk(frame, len - 4);
                break;
            default:
                reply(cmd);
        }
    }

    /** Generic command: packets [cmd][n+4][seq][n bytes]; a packet with less than 16 bytes is the last. */
    private void chunk(byte[] frame, int n) {
        // A packet with exactly 16 data bytes is acknowledged by echoing its four header bytes,
        // and the beacon waits for more.
        command.write(frame, 4, n);
        if (n == 16) {
            notify(Arrays.copyOf(frame, 4));
            return;
        }
        // On the last packet the whole gathered command is sent back in 20-byte packets of up to
        // 16 data bytes, with sequence numbers from 0. Sending 20 bytes, for example, gives a
        // packet with seq 0, length byte 20 and 16 bytes, then one with seq 1, length byte 8 and 4
        // bytes. The loop stops only after a packet under 16 bytes, so a result that is a multiple
        // of 16 ends with an empty packet.
        byte[] result = command.toByteArray();
        command.reset();
        int seq = 0;
        for (int at = 0; ; at += 16, seq++) {
            int size = Math.min(16, result.length - at);
            ByteBuffer out = ByteBuffer.allocate(20).put(frame[0]).put((byte) (size + 4)).putShort((short) seq);
            notify(out.put(result, at, size).array());
            if (size < 16) break;
        }
    }

    /**
     * Each reply is padded with zeros to 20 bytes, so the payload must fit in 18 bytes or
     * ByteBuffer throws BufferOverflowException.
     */
    private void reply(int cmd, byte... payload) {
        notify(ByteBuffer.allocate(20).put((byte) cmd).put((byte) (payload.length + 2)).put(payload).array());
    }

    private void notify(byte[] frame) {
        // The value is set first so the app sees the same bytes whether it reads the
        // characteristic or uses the frame argument.
        notice.setValue(frame);
        app.onCharacteristicChanged(gatt, notice, frame);
    }

    private static BluetoothGattCharacteristic characteristic(UUID uuid, int properties) {
        return new BluetoothGattCharacteristic(uuid, properties, 0);
    }

    /** Hands every event on to the app's callback, answering V3 frames once their write is done. */
    private class Relay extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicWrite(g, c, failWrites ? BluetoothGatt.GATT_FAILURE : status);
            // Matched by identity to the V3 write characteristic. The app's write callback runs
            // first, so it sees its write finish before the reply arrives. The frame is answered
            // even when failWrites reports the write as failed.
            if (c == readWrite) answer(c.getValue().clone());
        }
    }
}
