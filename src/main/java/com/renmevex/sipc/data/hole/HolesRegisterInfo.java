/*
 * Write-only request for registering a well lid. Every field has a setter and none has a getter,
 * so the object is filled one field at a time.
 */
package com.renmevex.sipc.data.hole;

/**
 * Registration of a well lid. siteId is the site id in text form.
 */
public class HolesRegisterInfo {

    private String deviceName;
    /**
     * Text, unlike the int siteId of BlcsRegisterInfo, so convert the site id before setting it.
     */
    private String siteId;
    private String type;
    private String hardwareVersion;
    private String softwareVersion;
    private String serialNumber;
    /**
     * An int, so an unset count is 0 rather than absent.
     */
    private int subDeviceNumber;

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setSubDeviceNumber(int subDeviceNumber) {
        this.subDeviceNumber = subDeviceNumber;
    }
}
