/*
 * Holds one entry of a device list as three plain strings: an identifier, a display name and the
 * last alarm text. Nothing is parsed or checked. Callers fill it either with the three-argument
 * constructor or with the no-arg constructor followed by setters, and toString prints every field.
 */
package com.renmevex.sipc.data.device;

/**
 * 设备列表Item实体类
 */
public class DeviceSimpleInfo {
    private String uuid;
    private String deviceName;
    private String lastAlarm;

    /**
     * All three fields stay null until set.
     */
    public DeviceSimpleInfo() {
    }

    public DeviceSimpleInfo(String uuid, String deviceName, String lastAlarm) {
        this.uuid = uuid;
        this.deviceName = deviceName;
        this.lastAlarm = lastAlarm;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getLastAlarm() {
        return lastAlarm;
    }

    public void setLastAlarm(String lastAlarm) {
        this.lastAlarm = lastAlarm;
    }

    @Override
    public String toString() {
        return "DeviceSimpleInfo{" +
                "uuid='" + uuid + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", lastAlarm='" + lastAlarm + '\'' +
                '}';
    }
}
