/*
 * Builds the byte packets the beacon understands. Each single-packet builder fills a
 * zero-initialised 20-byte buffer as [type][length][payload]. The length byte is usually the
 * payload size plus 2: 0x12 for a 16-byte UUID and 0x02 for a bare query. Numbers go big-endian,
 * which is ByteBuffer's default. The list builders split longer strings and arrays into 20-byte
 * packets, each with a 4-byte header and up to 16 payload bytes, to be sent in list order.
 */
package com.zalvania.sdk.command;

import com.zalvania.sdk.utils.EddyStone;

import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * 蓝牙信标命令集合
 * 所有报文均为
 * [报文类型字节] [负载数据长度] [负载数据字节数组]
 */
public class BeaconCommands {


    /**
     * 复位硬件
     */
    public static byte[] buildResetCommand() {
        byte[] cmdData = null;
        // Only type 0x00 and length 0x02 are set; the other 18 bytes stay zero.
        ByteBuffer byteBuffer = ByteBuffer.allocate(20);
        // 1
        byteBuffer.put((byte) 0x0);
        // 2
        byteBuffer.put((byte) 0x2);
        cmdData = byteBuffer.array();
        return cmdData;
    }


    /**
     * 设备UUID 16字节
     */
    public static byte[] setUuid(String uuid) {
        byte[] cmdData = null;
        ByteBuffer byteBuffer = ByteBuffer.allocate(20);
        // 3
        byteBuffer.put((byte) 0x3);
        // 4
        byteBuffer.put((byte) 0x12);
        // Input must be 32 hex digits with no dashes; anything else throws IllegalArgumentException.
        try {
            // Hex.decodeHex throws DecoderException on an odd digit count or a non-hex character.
            // That and a wrong byte count both end in IllegalArgumentException, so a partial
            // packet is never returned.
            byte[] data = Hex.decodeHex(uuid.toCharArray());
            if (data.length != 16) {
                throw new IllegalArgumentException("16 bytes expected: " + data.length);
            }
            // 5-20
            byteBuffer.put(data);
        } catch (DecoderException e) {
            throw new IllegalArgumentException(e);
        }
        cmdData = byteBuffer.array();
        return cmdData;
    }


    /**
     * 设置广播数据中的UUID
     *
     * @param uuid
     */
    public static byte[] setBroadcastUuid(String uuid) {
        // Same checks as setUuid, under type 0x05: 32 hex digits become 16 bytes at offsets 2 to
        // 19, filling the packet exactly.
        byte[] cmdData = null;
        ByteBuffer byteBuffer = ByteBuffer.allocate(20);
        byteBuffer.put((byte) 0x5);
        byteBuffer.put((byte) 0x12);
        try {
            byte[] data = Hex.decodeHex(uuid.toCharArray());
            if (data.length != 16) {
                throw new IllegalArgumentException("16 bytes expected: " + data.length);
            }
            byteBuffer.put(data);
        } catch (DecoderException e) {
            throw new IllegalArgumentException(e);
        }
        cmdData = byteBuffer.array();
        return cmdData;
    }


    /**
     * 设置Major和Minor
     */
    public static byte[] setMajorMinor(int major, int minor) {
        byte[] cmdData = null;
        ByteBuffer byteBuffer = ByteBuffer.allocate(20);
        byteBuffer.put((byte) 0x7);
        byteBuffer.put((byte) 0x6);
        // The casts keep the low 16 bits, so 70000 is sent as 4464 (0x11 0x70). Major goes to
        // offsets 2-3 and minor to 4-5.
        byteBuffer.putShort((short) major);
        byteBuffer.putShort((short) minor);
        cmdData = byteBuffer.array();
        return cmdData;
    }


    /**
     * 设置发射电量
     */
    public static byte[] setTxPower(int txpower) {
        byte[] cmdData = null;
        ByteBuffer byteBuffer = ByteBuffer.allocate(20);
        byteBuffer.put((byte) 0x9);
        byteBuffer.put((byte) 0x6);
        // Only the low 8 bits are sent, at offset 2, so -4 becomes 0xFC.
        byteBuffer.put((byte) txpower);
        cmdData = byteBuffer.array();
        return cmdData;
    }


    /**
     * 设置RSSI校正值
     */
    public static byte[] setSignalOffset(int offset) {
        byte[] cmdData = null;
        ByteBuffer byteBuffer = ByteBuffer.allocate(20);
        byteBuffer.put((byte) 0xb);
        byteBuffer.put((byte) 0x6);
        // As in setTxPower, the offset goes in byte 2 as its low 8 bits, and negative values keep
        // their two's-complement form.
        byteBuffer.put((byte) offset);
        cmdData = byteBuffer.array();
        return cmdData;
    }


    public static byte[] setBroadcastTimeout(int motionTimeout) {
        byte[] cmdData = null;
        ByteBuffer byteBuffer = ByteBuffer.allocate(20);
        byteBuffer.put((byte) 0xd);
        byteBuffer.put((byte) 0x4);
        // Sent as a big-endian short at offsets 2-3; for example, 300 becomes 0x01 0x2C.
        byteBuffer.putShort((short) motionTimeout);
        cmdData = byteBuffer.array();
        return cmdData;
    }


    /**
     * 设置广播名称
     *
     * @param name
     */
    public static byte[] setDeviceName(String name) {
        byte[] cmdData = null;
        // 字符串字节数组
        byte[] nameBytes = name.getBytes();
        int len = nameBytes.length;
        // 最大16
        if (len > 16) {
            len = 16;
        }
        ByteBuffer byteBuffer = ByteBuffer.allocate(20);
        // 字节方式存入
        byteBuffer.put((byte) 0xf);
        // Example: "Beacon01" is 8 bytes, so the length byte is 10 and offsets 10 to 19 stay zero.
        byteBuffer.put((byte) (len + 2));
        byteBuffer.put(nameBytes, 0, len);
        cmdData = byteBuffer.array();
        return cmdData;
    }


    /**
     * 设置广播频率
     *
     * @param advInterval
     * @param aswinterval
     */
    public static byte[] setBeaconIdPair(int advInterval, int aswinterval) {
        byte[] cmdData = null;
        ByteBuffer byteBuffer = ByteBuffer.allocate(20);
        byteBuffer.put((byte) 0x11);
        byteBuffer.put((byte) 0x6);
        // Type 0x11 carries the two values as big-endian shorts at offsets 2-3 and 4-5.
        byteBuffer.putShort((short) advInterval);
        byteBuffer.putShort((short) aswinterval);
        cmdData = byteBuffer.array();
        return cmdData;
    }


    public static byte[] setSecondaryPair(int major2, int minor2) {
        byte[] cmdData = null;
        ByteBuffer byteBuffer = ByteBuffer.allocate(20);
        // Type 0x13, with the same two-short layout as setMajorMinor.
        byteBuffer.put((byte) 0x13);
        byteBuffer.put((byte) 0x6);
        byteBuffer.putShort((short) major2);
        byteBuffer.putShort((short) minor2);
        cmdData = byteBuffer.array();
        return cmdData;
    }


    /**
     * 设置原始广播数据字节数组，最大18字节
     *
     * @param advdata
     */
    public static byte[] setAdvData(byte[] advdata) {
        byte[] cmdData = null;
        int len = advdata.length;
        // 18 payload bytes plus the 2 header bytes fill the packet exactly; input bytes past 18
        // are dropped.
        if (len > 18) len = 18;
        ByteBuffer byteBuffer = ByteBuffer.allocate(20);
        byteBuffer.put((byte) 0x15);
        byteBuffer.put((byte) (len + 2));
        byteBuffer.put(advdata, 0, len);
        cmdData = byteBuffer.array();
        return cmdData;
    }


    /**
     * 设置Eddystone-URL数据，最大长度18字节。
     *
     * @param url
     */
    public static byte[] setEddystoneUrl(String url) {
        byte[] cmdData = null;
        byte[] advdata = EddyStone.urlToBytesV2(url);
        int len = advdata.length;
        if (len > 18) len = 18;
        ByteBuffer byteBuffer = ByteBuffer.allocate(20);
        byteBuffer.put((byte) 0x17);
        byteBuffer.put((byte) (len + 2));
        byteBuffer.put(advdata, 0, len);
        // 未写满时以0xff结尾
        if (byteBuffer.hasRemaining()) {
            byteBuffer.put((byte) 0xff);
        }
        cmdData = byteBuffer.array();
        return cmdData;
    }


    public static byte[] setFrameData(byte[] frame) {
        byte[] cmdData = null;
        ByteBuffer byteBuffer = ByteBuffer.allocate(20);
        byteBuffer.put((byte) 0x18);
        byteBuffer.put((byte) (frame.length + 2));
        // No cap is applied: a frame longer than 18 bytes makes put throw BufferOverflowException.
        byteBuffer.put(frame);
        cmdData = byteBuffer.array();
        return cmdData;
    }


    /**
     * Same as setFrameData under type 0x19, with the same 18-byte limit.
     */
    public static byte[] setFrameDataAlt(byte[] frame) {
        byte[] cmdData = null;
        ByteBuffer byteBuffer = ByteBuffer.allocate(20);
        byteBuffer.put((byte) 0x19);
        byteBuffer.put((byte) (frame.length + 2));
        byteBuffer.put(frame);
        cmdData = byteBuffer.array();
        return cmdData;
    }


    /**
     * Same UUID checks and layout as setUuid, under type 0x21.
     */
    public static byte[] setUuidV3(String uuid) {
        byte[] cmdData = null;
        ByteBuffer byteBuffer = ByteBuffer.allocate(20);
        byteBuffer.put((byte) 0x21);
        byteBuffer.put((byte) 0x12);
        try {
            byte[] data = Hex.decodeHex(uuid.toCharArray());
            if (data.length != 16) {
                throw new IllegalArgumentException("16 bytes expected: " + data.length);
            }
            byteBuffer.put(data);
        } catch (DecoderException e) {
            throw new IllegalArgumentException(e);
        }
        cmdData = byteBuffer.array();
        return cmdData;
    }


    /**
     * Same layout as setMajorMinor, under type 0x23.
     */
    public static byte[] setMajorMinorAlt(int major, int minor) {
        byte[] cmdData = null;
        ByteBuffer byteBuffer = ByteBuffer.allocate(20);
        byteBuffer.put((byte) 0x23);
        byteBuffer.put((byte) 0x6);
        byteBuffer.putShort((short) major);
        byteBuffer.putShort((short) minor);
        cmdData = byteBuffer.array();
        return cmdData;
    }


    /**
     * Same UUID checks and layout as setUuid, under type 0x27.
     */
    public static byte[] setUuidV4(String uuid) {
        byte[] cmdData = null;
        ByteBuffer byteBuffer = ByteBuffer.allocate(20);
        byteBuffer.put((byte) 0x27);
        byteBuffer.put((byte) 0x12);
        try {
            byte[] data = Hex.decodeHex(uuid.toCharArray());
            if (data.length != 16) {
                throw new IllegalArgumentException("16 bytes expected: " + data.length);
            }
            byteBuffer.put(data);
        } catch (DecoderException e) {
            throw new IllegalArgumentException(e);
        }
        cmdData = byteBuffer.array();
        return cmdData;
    }


    /**
     * Same layout as setMajorMinor, under type 0x29.
     */
    public static byte[] setMajorMinorAlt2(int major, int minor) {
        byte[] cmdData = null;
        ByteBuffer byteBuffer = ByteBuffer.allocate(20);
        byteBuffer.put((byte) 0x29);
        byteBuffer.put((byte) 0x6);
        byteBuffer.putShort((short) major);
        byteBuffer.putShort((short) minor);
        cmdData = byteBuffer.array();
        return cmdData;
    }


    /**
     * Both strings get a trailing NUL and are UTF-8 encoded after the fixed bytes 1,0,3,3. The
     * result is cut into packets of [0x40][payload+4][0][sequence][up to 16 bytes]. Example: key
     * "abc" and password "12" give 4+4+3 = 11 bytes, which is one packet with length byte 15.
     */
    public static List<byte[]> buildAuthPackets(String appKey, String password) {
        List<byte[]> result = new ArrayList<>();
        // 获取UTF-8编码
        Charset charset = Charset.forName("UTF-8");
        // +\0
        appKey += '\0';
        password += '\0';
        // 命令
        byte[] extra = {1, 0, 3, 3};
        // 创建数组
        byte[] appKeyBytes = appKey.getBytes(charset);
        byte[] passwordBytes = password.getBytes(charset);
        int len = 4 + appKeyBytes.length + passwordBytes.length;
        // A total that is a multiple of 16 gets one extra zero byte, so the last packet always
        // carries 1 to 15 payload bytes. For example, 32 bytes become 33, sent as 16, 16 and 1.
        if (len % 16 == 0) {
            len++;
        }
        // 构造数组
        ByteBuffer bb = ByteBuffer.allocate(len);
        bb.put(extra);
        bb.put(appKeyBytes);
        bb.put(passwordBytes);
        byte[] data = bb.array();
        boolean hasNextPacket;
        int seqNum = 0;
        int offset = 0;
        do {
            byte[] packetBuf = new byte[20];
            packetBuf[0] = 0x40;
            int payloadLen, dataLen;
            // dataLen is the byte count left before this packet. The loop goes on only while more
            // than 16 were left, so the next pass takes the rest.
            payloadLen = dataLen = len - offset;
            packetBuf[2] = 0;
            // The sequence byte counts from 0 and wraps after 255.
            packetBuf[3] = (byte) seqNum;
            // 每包负载最多16字节
            if (payloadLen > 16) {
                payloadLen = 16;
            }
            System.arraycopy(data, offset, packetBuf, 4, payloadLen);
            packetBuf[1] = (byte) (payloadLen + 4);
            offset += payloadLen;
            result.add(packetBuf);
            seqNum++;
            hasNextPacket = dataLen > 16;
        } while (hasNextPacket);
        return result;
    }


    /**
     * Same packetising as buildAuthPackets, under type 0x42. The four AP settings form the header,
     * followed by the NUL-terminated SSID and password.
     */
    public static List<byte[]> buildWifiPackets(int apEnable, int apChannel, int apSecMode, int apEncrypType, String apSsid, String apPassword) {
        List<byte[]> result = new ArrayList<>();
        Charset charset = Charset.forName("UTF-8");
        apSsid += '\0';
        apPassword += '\0';
        // 叠加数组
        byte[] extra = {1, 0, 3, 3};
        // The literal starting values are all overwritten, and each setting keeps only its low 8
        // bits.
        extra[0] = (byte) apEnable;
        extra[1] = (byte) apChannel;
        extra[2] = (byte) apSecMode;
        extra[3] = (byte) apEncrypType;
        // 定义
        byte[] ssidBytes = apSsid.getBytes(charset);
        byte[] passwordBytes = apPassword.getBytes(charset);
        int len = 4 + ssidBytes.length + passwordBytes.length;
        if (len % 16 == 0) {
            len++;
        }
        // 定义
        ByteBuffer bb = ByteBuffer.allocate(len);
        bb.put(extra);
        bb.put(ssidBytes);
        bb.put(passwordBytes);
        byte[] data = bb.array();
        boolean hasNextPacket;
        int seqNum = 0;
        int offset = 0;
        do {
            byte[] packetBuf = new byte[20];
            packetBuf[0] = 0x42;
            int payloadLen, dataLen;
            payloadLen = dataLen = len - offset;
            packetBuf[2] = 0;
            packetBuf[3] = (byte) seqNum;
            // 每包负载最多16字节
            if (payloadLen > 16) {
                payloadLen = 16;
            }
            System.arraycopy(data, offset, packetBuf, 4, payloadLen);
            packetBuf[1] = (byte) (4 + payloadLen);
            offset += payloadLen;
            result.add(packetBuf);
            seqNum++;
            hasNextPacket = dataLen > 16;
        } while (hasNextPacket);
        return result;
    }


    public static List<byte[]> buildDataPackets(String data) {
        return buildChunkedPackets(0x49, data);
    }


    /**
     * Each packet is [cmd][payload+4][packet index as a big-endian short][up to 16 bytes]; the
     * index counts packets, not bytes. A null or empty string yields one header-only packet with
     * length byte 4.
     */
    public static List<byte[]> buildChunkedPackets(int cmd, String data) {
        if (data == null) data = "";
        Charset charset = Charset.forName("UTF-8");
        ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
        try {
            bos.write(data.getBytes(charset));
            // Non-empty data whose size is a multiple of 16 gets a trailing zero, so the last
            // packet is never full. For example, 16 bytes go out as [cmd,20,0,0,16 bytes] then
            // [cmd,5,0,1,0x00].
            if (bos.size() > 0 && bos.size() % 16 == 0) {
                // 填充
                bos.write(0);
            }
        } catch (Exception e) {
        }
        ByteBuffer rBuf = ByteBuffer.wrap(bos.toByteArray());
        int offset = 0;
        List<byte[]> packetList = new ArrayList<>();
        do {
            // 下一数据包
            ByteBuffer wBuf = ByteBuffer.allocate(20);
            wBuf.put((byte) cmd);
            int len = rBuf.remaining();
            byte[] chunk = null;
            if (len > 16) {
                wBuf.put((byte) (16 + 4));
                chunk = new byte[16];
            } else {
                wBuf.put((byte) (len + 4));
                if (len > 0) {
                    chunk = new byte[len];
                }
            }
            wBuf.putShort((short) offset);
            if (chunk != null) {
                rBuf.get(chunk);
                wBuf.put(chunk);
            }
            packetList.add(wBuf.array());
            offset++;
            // 继续装载话否
        } while (rBuf.hasRemaining());
        return packetList;
    }


    /**
     * Byte-array counterpart of buildChunkedPackets, with the same packet layout, empty-input
     * packet and padding rule.
     */
    public static List<byte[]> buildBytePackets(int cmd, byte[] bytes) {
        List<byte[]> packetList = new ArrayList<>();
        if (bytes == null || bytes.length == 0) {
            ByteBuffer wBuf = ByteBuffer.allocate(20);
            wBuf.put((byte) cmd);
            wBuf.put((byte) 4);
            wBuf.putShort((short) 0);
            packetList.add(wBuf.array());
        } else {
            // The padding byte is the extra slot of the larger allocation, which ByteBuffer
            // zero-fills. For example, 32 bytes become 33, sent as 16, 16 and 1 payload bytes.
            int len = bytes.length % 16 == 0 ? bytes.length + 1 : bytes.length;
            ByteBuffer rBuf = ByteBuffer.allocate(len);
            rBuf.put(bytes);
            ((Buffer) rBuf).clear();
            int offset = 0;
            do {
                // 下一数据包
                ByteBuffer wBuf = ByteBuffer.allocate(20);
                wBuf.put((byte) cmd);
                int l = rBuf.remaining();
                // Bytes are copied straight from the backing array at the current position, and
                // the position is then moved by hand; it is the only read cursor.
                int index = rBuf.position();
                if (l > 16) {
                    wBuf.put((byte) (16 + 4));
                    wBuf.putShort((short) offset);
                    wBuf.put(rBuf.array(), index, 16);
                    index += 16;
                    ((Buffer) rBuf).position(index);
                } else {
                    wBuf.put((byte) (l + 4));
                    wBuf.putShort((short) offset);
                    wBuf.put(rBuf.array(), index, l);
                    index += l;
                    ((Buffer) rBuf).position(index);
                }
                offset++;
                packetList.add(wBuf.array());
                // 继续装载话否
            } while (rBuf.hasRemaining());
        }
        return packetList;
    }


    public static byte[] buildVersionQuery() {
        // Query packets carry only a type byte and length 0x02; the other 18 bytes are zero.
        byte[] command = new byte[20];
        command[0] = 0x1;
        command[1] = 0x2;
        return command;
    }


    public static byte[] buildStatusQuery() {
        byte[] command = new byte[20];
        command[0] = 0x2;
        command[1] = 0x2;
        return command;
    }


    public static byte[] buildInfoQuery() {
        byte[] command = new byte[20];
        command[0] = 0x4;
        command[1] = 0x2;
        return command;
    }


    /**
     * Type 65 (0x41), length 4, byte 2 zero and the flag's low 8 bits in byte 3.
     */
    public static byte[] setModeFlag(int flag) {
        byte[] command = new byte[20];
        command[0] = 65;
        command[1] = 4;
        command[2] = 0;
        command[3] = (byte) flag;
        return command;
    }


    public static byte[] buildTimeQuery() {
        byte[] command = new byte[20];
        command[0] = 0x6;
        command[1] = 0x2;
        return command;
    }


    /**
     * Same layout as setModeFlag, under type 67 (0x43).
     */
    public static byte[] setModeFlag2(int flag) {
        byte[] command = new byte[20];
        command[0] = 67;
        command[1] = 4;
        command[2] = 0;
        command[3] = (byte) flag;
        return command;
    }


    public static byte[] buildPowerQuery() {
        byte[] command = new byte[20];
        command[0] = 0x8;
        command[1] = 0x2;
        return command;
    }


    /**
     * Type 68 (0x44), length 5. Bytes 2 and 3 are zero and the flag's low 8 bits go in byte 4.
     */
    public static byte[] setChannelFlag(int flag) {
        byte[] command = new byte[20];
        command[0] = 68;
        command[1] = 5;
        command[2] = 0;
        command[3] = 0;
        command[4] = (byte) flag;
        return command;
    }


    public static byte[] buildSensorQuery() {
        byte[] command = new byte[20];
        command[0] = 0xa;
        command[1] = 0x2;
        return command;
    }


    /**
     * Same layout as setChannelFlag, under type 70 (0x46).
     */
    public static byte[] setChannelFlag2(int flag) {
        byte[] command = new byte[20];
        command[0] = 70;
        command[1] = 5;
        command[2] = 0;
        command[3] = 0;
        command[4] = (byte) flag;
        return command;
    }


    public static byte[] buildNameQuery() {
        byte[] command = new byte[20];
        command[0] = 0xc;
        command[1] = 0x2;
        return command;
    }


    public static byte[] buildModeQuery() {
        byte[] command = new byte[20];
        command[0] = 0xe;
        command[1] = 0x2;
        return command;
    }


    // Interval 间隔
    public static byte[] buildIntervalQuery() {
        byte[] command = new byte[20];
        command[0] = 0x10;
        command[1] = 0x2;
        return command;
    }


    public static byte[] buildAddressQuery() {
        byte[] command = new byte[20];
        command[0] = 0x12;
        command[1] = 0x2;
        return command;
    }


    public static byte[] buildReadUserDataCommand() {
        // ReadUserDataTask sends this type 0x14 packet and reads four bytes from the reply.
        byte[] command = new byte[20];
        command[0] = 0x14;
        command[1] = 0x2;
        return command;
    }


    public static byte[] buildSleepQuery() {
        byte[] command = new byte[20];
        command[0] = 0x16;
        command[1] = 0x2;
        return command;
    }


    public static byte[] buildFrameQuery() {
        byte[] command = new byte[20];
        command[0] = 0x20;
        command[1] = 0x2;
        return command;
    }


    public static byte[] buildTlmQuery() {
        byte[] command = new byte[20];
        command[0] = 0x22;
        command[1] = 0x2;
        return command;
    }


    public static byte[] buildUidQuery() {
        byte[] command = new byte[20];
        command[0] = 0x26;
        command[1] = 0x2;
        return command;
    }


    public static byte[] buildUrlQuery() {
        byte[] command = new byte[20];
        command[0] = 0x28;
        command[1] = 0x2;
        return command;
    }


    /**
     * Type 0x45 with length 4 and two zero bytes after the header; buildAdvStopCommand differs
     * only in type 0x47.
     */
    public static byte[] buildAdvStartCommand() {
        byte[] command = new byte[20];
        command[0] = 0x45;
        command[1] = 0x4;
        command[2] = 0x0;
        command[3] = 0x0;
        return command;
    }


    public static byte[] buildAdvStopCommand() {
        byte[] command = new byte[20];
        command[0] = 0x47;
        command[1] = 0x4;
        command[2] = 0x0;
        command[3] = 0x0;
        return command;
    }


}
