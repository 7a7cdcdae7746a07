/*
 * Extends the shared device base with temperature fields held as strings: current value, a high
 * and a low threshold, last alarm time and device state. Unlike the single-threshold devices, it
 * keeps two bounds. Nothing here checks that the low bound is below the high one, or that the
 * value lies between them. The long constructor forwards the thirteen common fields to the base
 * constructor and stores the five specific ones. The no-arg constructor calls the base no-arg
 * constructor and leaves those five null.
 */
package com.renmevex.sipc.data.device;

import java.util.UUID;

/**
 * 温度装置信息Bean
 */
public class TemperatureDeviceInfo extends DeviceBaseBean {
    private String realValue; // 实时数据
    /**
     * Upper bound of the allowed range, kept as text, so a caller checking a reading must parse
     * both it and realValue.
     */
    private String thresholdHighValue; // 阈值
    /**
     * Lower bound. No rule in this class keeps it below thresholdHighValue, so a range such as low
     * 40 and high 10 is stored as given.
     */
    private String thresholdLowValue; // 阈值
    private String lastAlarm; // 上次报警时间
    private String deviceState; // 设备状态

    public TemperatureDeviceInfo() {
        // Same as the implicit call; it only makes the base no-arg constructor dependency
        // explicit.
        super();
    }

    /**
     * High comes before low in the argument list. Both are Strings, so passing them the other way
     * round compiles and silently inverts the range.
     */
    public TemperatureDeviceInfo(long id, UUID uuid, String name, String siteName, String hardwareVersion, String softwareVersion, String customerCompany, String maintenanceCompany, String manufacturerCompany, String sn, String lat, String lon, String description , String realValue, String thresholdHighValue, String thresholdLowValue, String lastAlarm, String deviceState) {
        super(id, uuid, name, siteName, hardwareVersion, softwareVersion, customerCompany, maintenanceCompany, manufacturerCompany, sn, lat, lon, description);
        this.realValue = realValue;
        this.thresholdHighValue = thresholdHighValue;
        this.thresholdLowValue = thresholdLowValue;
        this.lastAlarm = lastAlarm;
        this.deviceState = deviceState;
    }

    public String getRealValue() {
        return realValue;
    }

    public void setRealValue(String realValue) {
        this.realValue = realValue;
    }

    public String getThresholdHighValue() {
        return thresholdHighValue;
    }

    public void setThresholdHighValue(String thresholdHighValue) {
        this.thresholdHighValue = thresholdHighValue;
    }

    public String getThresholdLowValue() {
        return thresholdLowValue;
    }

    public void setThresholdLowValue(String thresholdLowValue) {
        this.thresholdLowValue = thresholdLowValue;
    }

    public String getLastAlarm() {
        return lastAlarm;
    }

    public void setLastAlarm(String lastAlarm) {
        this.lastAlarm = lastAlarm;
    }

    public String getDeviceState() {
        return deviceState;
    }

    public void setDeviceState(String deviceState) {
        this.deviceState = deviceState;
    }

    /**
     * Lists fields in an interleaved order rather than declaration order, reading inherited ones
     * directly. Null fields print as null.
     */
    @Override
    public String toString() {
        return "TemperatureDeviceInfo{" +
                "id=" + id +
                ", realValue='" + realValue + '\'' +
                ", uuid=" + uuid +
                ", name='" + name + '\'' +
                ", thresholdHighValue='" + thresholdHighValue + '\'' +
                ", siteName='" + siteName + '\'' +
                ", thresholdLowValue='" + thresholdLowValue + '\'' +
                ", hardwareVersion='" + hardwareVersion + '\'' +
                ", lastAlarm='" + lastAlarm + '\'' +
                ", softwareVersion='" + softwareVersion + '\'' +
                ", deviceState='" + deviceState + '\'' +
                ", customerCompany='" + customerCompany + '\'' +
                ", maintenanceCompany='" + maintenanceCompany + '\'' +
                ", manufacturerCompany='" + manufacturerCompany + '\'' +
                ", sn='" + sn + '\'' +
                ", lat='" + lat + '\'' +
                ", lon='" + lon + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
