/*
 * An immutable value for one stored sighting session, built from one row of the record table and
 * handed out for upload. All fields except hardwareType are kept as the stored text, so any of
 * them may be null when its column was empty.
 */
package com.zalvania.sdk.db;

/** One stored beacon sighting session, as it is uploaded. */
public class UploadRecord {

    private final String macAddress;
    private final String distances;
    private final String startTime;
    private final String endTime;
    private final String useTime;
    private final String temperature;
    private final String electricity;
    private final int hardwareType;

    /**
     * The parameters follow the table's column order (macaddr, distances, stime, etime, utime,
     * temperature, electricity, hardwareType), so utime arrives as useTime.
     */
    public UploadRecord(String macAddress, String distances, String startTime, String endTime, String useTime,
                        String temperature, String electricity, int hardwareType) {
        this.macAddress = macAddress;
        this.distances = distances;
        this.startTime = startTime;
        this.endTime = endTime;
        this.useTime = useTime;
        this.temperature = temperature;
        this.electricity = electricity;
        this.hardwareType = hardwareType;
    }

    public String getMacAddress() { return macAddress; }
    public String getDistances() { return distances; }
    public String getStartTime() { return startTime; }
    public String getEndTime() { return endTime; }
    public String getUseTime() { return useTime; }
    public String getTemperature() { return temperature; }
    public String getElectricity() { return electricity; }
    public int getHardwareType() { return hardwareType; }
}
