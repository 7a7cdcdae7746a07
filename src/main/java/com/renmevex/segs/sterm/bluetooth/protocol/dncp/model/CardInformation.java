/*
 * Mutable holder for six text fields read from a device. Each setter stores its argument as given,
 * null included, and the class declares no getters.
 */
package com.renmevex.segs.sterm.bluetooth.protocol.dncp.model;

/**
 * 设备信息：类型、型号、序列号、软硬件版本、厂商
 */
public class CardInformation {
    private String type;
    private String mode;
    private String sn;
    private String softwareVersion;
    private String hardwareVersion;
    private String manufacturer;

    public void setType(String type) {
        this.type = type;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }
}
