/*
 * Write-only request for registering a standalone smart lock. Its nine string fields each have a
 * setter and no getter. Unlike the controller variant, it has a serial number and no controller or
 * lock position.
 */
package com.renmevex.sipc.data.smartLock;

/**
 * Registration of a smart lock under a site. siteId is the site id in text form.
 */
public class SmartLockRegisterInfo {

    /**
     * The lock id is text, as in the Lock ticket entries.
     */
    private String uuid;
    private String name;
    private String siteId;
    private String type;
    private String model;
    private String hardwareVersion;
    private String softwareVersion;
    private String serialNumber;
    /**
     * The key is text, and nothing here checks its form or length.
     */
    private String operateKey;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setModel(String model) {
        this.model = model;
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

    public void setOperateKey(String operateKey) {
        this.operateKey = operateKey;
    }
}
