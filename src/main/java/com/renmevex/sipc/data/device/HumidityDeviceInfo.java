/*
 * Extends the shared device base with four string fields for a humidity reading: current value,
 * threshold, last alarm time and device state. The long constructor passes the thirteen common
 * fields to the base constructor in order, then stores the four extra ones. The no-arg constructor
 * leaves those four null so setters can fill them. No value is parsed or compared here, so any
 * check of the reading against the threshold belongs to the caller.
 */
package com.renmevex.sipc.data.device;

import java.util.UUID;

public class HumidityDeviceInfo extends DeviceBaseBean {
    /**
     * The value and threshold are both text, so a numeric comparison needs the caller to parse
     * them, and the parse throws on null or non-numeric input.
     */
    private String realValue; // 实时数据
    private String thresholdValue; // 阈值
    private String lastAlarm; // 上次报警时间
    private String deviceState; // 设备状态


    public HumidityDeviceInfo() {
    }

    /**
     * Every parameter except id and uuid is a String. Swapping two string arguments still compiles
     * and silently stores values in the wrong fields, so keep this order: the thirteen base fields
     * first, then value, threshold, alarm, state.
     */
    public HumidityDeviceInfo(long id, UUID uuid, String name, String siteName, String hardwareVersion, String softwareVersion, String customerCompany, String maintenanceCompany, String manufacturerCompany, String sn, String lat, String lon, String description, String realValue, String thresholdValue, String lastAlarm, String deviceState) {
        super(id, uuid, name, siteName, hardwareVersion, softwareVersion, customerCompany, maintenanceCompany, manufacturerCompany, sn, lat, lon, description);
        this.realValue = realValue;
        this.thresholdValue = thresholdValue;
        this.lastAlarm = lastAlarm;
        this.deviceState = deviceState;
    }

    public String getRealValue() {
        return realValue;
    }

    public void setRealValue(String realValue) {
        this.realValue = realValue;
    }

    public String getThresholdValue() {
        return thresholdValue;
    }

    public void setThresholdValue(String thresholdValue) {
        this.thresholdValue = thresholdValue;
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
     * Reads id, uuid, name and the other inherited fields directly, so they must stay visible to
     * subclasses. Null fields print as the text null.
     */
    @Override
    public String toString() {
        return "SlopeDeviceInfo{" +
                "id=" + id +
                ", realValue='" + realValue + '\'' +
                ", uuid=" + uuid +
                ", thresholdValue='" + thresholdValue + '\'' +
                ", name='" + name + '\'' +
                ", siteName='" + siteName + '\'' +
                ", lastAlarm='" + lastAlarm + '\'' +
                ", deviceState='" + deviceState + '\'' +
                ", hardwareVersion='" + hardwareVersion + '\'' +
                ", softwareVersion='" + softwareVersion + '\'' +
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
