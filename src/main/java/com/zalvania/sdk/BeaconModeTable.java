package com.zalvania.sdk;

/**
 * 设备模式表: decodes the 16-bit mode word (high byte: deployment mode and auto sleep, low byte:
 * broadcast mode and the three closed advertising channels) and looks modes up by their index.
 */
public class BeaconModeTable {

    public static class ModeConfig {
        public int deviceMode;
        public int autoSleep;
        public int advMode;
        public int ch37Off;
        public int ch38Off;
        public int ch39Off;
        public int modeByteHigh;
        public int modeByteLow;
    }

    /** Mode words of the modes a beacon can be switched to by index (command 0x0d). */
    private static final int[] MODES = {0x0000, 0x0100, 0x0200, 0x1000, 0x1100, 0x1200};
    /** The same for beacons with the extended table (feature 2048): channel-limited variants added. */
    private static final int[] MODES_V2 = {0x0000, 0x0100, 0x0200, 0x8000, 0x8100, 0x8200, 0x0060, 0x0050, 0x0030};

    /** Original table: deployment mode in bits 8-11, auto sleep in bit 12. */
    public static ModeConfig fromCode(int code) {
        // For 0x1100: the high byte is 0x11, giving deployment mode 1 and auto sleep 1.
        ModeConfig config = decode(code);
        config.deviceMode = config.modeByteHigh & 0x0F;
        config.autoSleep = (config.modeByteHigh >> 4) & 1;
        return config;
    }

    /** Extended table: deployment mode in bits 8-14, auto sleep in bit 15. */
    public static ModeConfig fromCodeExtended(int code) {
        // For 0x8100: deployment mode 1, auto sleep 1. For 0x0050: the low byte 0x50 turns
        // channels 37 and 39 off.
        ModeConfig config = decode(code);
        config.deviceMode = config.modeByteHigh & 0x7F;
        config.autoSleep = (config.modeByteHigh >> 7) & 1;
        return config;
    }

    public static ModeConfig getModeConfig(int index) {
        // index 0-5; any other index throws ArrayIndexOutOfBoundsException.
        return fromCode(MODES[index]);
    }

    public static ModeConfig getModeConfigV2(int index) {
        // index 0-8; any other index throws ArrayIndexOutOfBoundsException.
        return fromCodeExtended(MODES_V2[index]);
    }

    private static ModeConfig decode(int code) {
        ModeConfig config = new ModeConfig();
        config.modeByteHigh = (code >> 8) & 0xFF;
        config.modeByteLow = code & 0xFF;
        // Bit 7 of the low byte is not decoded.
        config.advMode = config.modeByteLow & 0x0F;
        config.ch37Off = (config.modeByteLow >> 4) & 1;
        config.ch38Off = (config.modeByteLow >> 5) & 1;
        config.ch39Off = (config.modeByteLow >> 6) & 1;
        return config;
    }
}
