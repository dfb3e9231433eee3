/*
 * Holds the state of one beacon as plain mutable fields. A scan fills the advertised values
 * through the setters, and connection tasks read and write the rest. Only the mac address is
 * fixed, given once to the constructor. Every other int reads 0 and every other reference reads
 * null until something sets it. No setter checks its value, and the network fields are public and
 * used directly.
 */
package com.zalvania.sdk;

/**
 * 信标: the values of one beacon, filled from its advertisement (mac address, rssi, measured power,
 * feature bits) and by the tasks that read or write it over a connection.
 */
public class ZalvaNia {

    /**
     * The network settings have no accessors: callers read and assign these public fields
     * directly, and nothing checks the values.
     */
    public int netRestart;
    public int netType;
    public int apEnable, apChannel, apSecMode, apEncrypType;
    public String apSsid, apPassword;
    public String wifiSsid, wifiPassword;

    /**
     * Set once by the constructor and never changed, so it is the one value fixed for the object's
     * whole life.
     */
    private final String macAddress;
    private int rssi;
    private int features;
    /**
     * Each interval is stored exactly as given; nothing here converts, bounds or rejects it, so
     * zero or a negative value is kept too.
     */
    private int adIntervalMillis, aswIntervalMillis, batteryIntervalMillis, temperatureIntervalMillis, lightIntervalMillis;
    private int deviceMode, autoSleep, advMode, ch37Off, ch38Off, ch39Off, modeByteHigh, modeByteLow;
    private String name, url, uuid, uuid2, uuid3;
    private int hardwareType, firmwareNum;
    private int major, minor, major2, minor2, major3, minor3;
    private int measuredPower, txPower, battery, temperature;
    /**
     * Null until setUserData runs.
     */
    private byte[] userData;

    public ZalvaNia(String macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * Feature bits the beacon announces: 1024 = Wi-Fi/network functions, 2048 = slots 2 and 3 and
     * the extended mode table.
     */
    public boolean isSupport(int featureBit) {
        // Every bit of the mask must be set, not just one. With features 3072 (1024|2048),
        // isSupport(2048) gives 3072&2048 = 2048, so true. With features 1024, isSupport(3072)
        // gives 1024, not 3072, so false. A mask of 0 is always true.
        return (features & featureBit) == featureBit;
    }

    public void setFeatures(int features) { this.features = features; }
    public void setRssi(int rssi) { this.rssi = rssi; }
    public void setAdIntervalMillis(int v) { adIntervalMillis = v; }
    public void setAswIntervalMillis(int v) { aswIntervalMillis = v; }
    public void setBatteryIntervalMillis(int v) { batteryIntervalMillis = v; }
    public void setTemperatureIntervalMillis(int v) { temperatureIntervalMillis = v; }
    public void setLightIntervalMillis(int v) { lightIntervalMillis = v; }
    public void setDeviceMode(int v) { deviceMode = v; }
    public void setAutoSleep(int v) { autoSleep = v; }
    public void setAdvMode(int v) { advMode = v; }
    public void setCh37Off(int v) { ch37Off = v; }
    public void setCh38Off(int v) { ch38Off = v; }
    public void setCh39Off(int v) { ch39Off = v; }
    /**
     * Stores the value that getModeByteHigh reads back.
     */
    public void setModeByteHiegh(int v) { modeByteHigh = v; }
    public void setModeByteLow(int v) { modeByteLow = v; }
    public void setName(String v) { name = v; }
    public void setUrl(String v) { url = v; }
    public void setHardwareType(int v) { hardwareType = v; }
    public void setFirmwareNum(int v) { firmwareNum = v; }
    public void setMajor(int v) { major = v; }
    public void setMinor(int v) { minor = v; }
    public void setMajor2(int v) { major2 = v; }
    public void setMinor2(int v) { minor2 = v; }
    public void setMajor3(int v) { major3 = v; }
    public void setMinor3(int v) { minor3 = v; }
    public void setMeasuredPower(int v) { measuredPower = v; }
    public void setTxPower(int v) { txPower = v; }
    public void setBattery(int v) { battery = v; }
    public void setTemperature(int v) { temperature = v; }
    /**
     * Keeps the caller's array itself, and getUserData returns that same array, so a change to it
     * made by either side shows in this beacon.
     */
    public void setUserData(byte[] v) { userData = v; }
    public void setUuid(String v) { uuid = v; }
    public void setUuid2(String v) { uuid2 = v; }
    public void setUuid3(String v) { uuid3 = v; }

    /**
     * Null only if the constructor was given null.
     */
    public String getMacAddress() { return macAddress; }
    public int getRssi() { return rssi; }
    public int getAdIntervalMillis() { return adIntervalMillis; }
    public int getAswIntervalMillis() { return aswIntervalMillis; }
    public int getBatteryIntervalMillis() { return batteryIntervalMillis; }
    public int getTemperatureIntervalMillis() { return temperatureIntervalMillis; }
    public int getLightIntervalMillis() { return lightIntervalMillis; }
    public int getDeviceMode() { return deviceMode; }
    public int getAutoSleep() { return autoSleep; }
    public int getAdvMode() { return advMode; }
    public int getCh37Off() { return ch37Off; }
    public int getCh38Off() { return ch38Off; }
    public int getCh39Off() { return ch39Off; }
    public int getModeByteHigh() { return modeByteHigh; }
    public int getModeByteLow() { return modeByteLow; }
    public String getName() { return name; }
    public String getUrl() { return url; }
    public int getHardwareType() { return hardwareType; }
    public int getFirmwareNum() { return firmwareNum; }
    public int getMajor() { return major; }
    public int getMinor() { return minor; }
    public int getMajor2() { return major2; }
    public int getMinor2() { return minor2; }
    public int getMajor3() { return major3; }
    public int getMinor3() { return minor3; }
    public int getMeasuredPower() { return measuredPower; }
    public int getTxPower() { return txPower; }
    public int getBattery() { return battery; }
    public int getTemperature() { return temperature; }
    public byte[] getUserData() { return userData; }
    public String getUuid() { return uuid; }
    public String getUuid2() { return uuid2; }
    public String getUuid3() { return uuid3; }
}
