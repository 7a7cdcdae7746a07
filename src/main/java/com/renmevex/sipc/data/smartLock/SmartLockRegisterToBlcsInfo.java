/*
 * Write-only request for registering a lock under a controller: eleven string fields are set one
 * by one, and there are no getters. Compared with the standalone request, it adds the controller
 * uuid, the lock position and the door status, and it has no serial number.
 */
package com.renmevex.sipc.data.smartLock;

/**
 * Registration of a smart lock in a lock position of a box-lock controller.
 */
public class SmartLockRegisterToBlcsInfo {

    private String uuid;
    private String name;
    private String siteId;
    private String blcsUuid;
    /**
     * The position is text even though it names a slot, and no range is checked here.
     */
    private String lockPosition;
    private String type;
    private String model;
    private String hardwareVersion;
    private String softwareVersion;
    /**
     * The door status is also text, and its values are not checked here.
     */
    private String doorStatus;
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

    public void setBlcsUuid(String blcsUuid) {
        this.blcsUuid = blcsUuid;
    }

    public void setLockPosition(String lockPosition) {
        this.lockPosition = lockPosition;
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

    public void setDoorStatus(String doorStatus) {
        this.doorStatus = doorStatus;
    }

    public void setOperateKey(String operateKey) {
        this.operateKey = operateKey;
    }
}
