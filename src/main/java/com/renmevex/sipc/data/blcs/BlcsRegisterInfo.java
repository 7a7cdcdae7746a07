/*
 * Request body for registering a controller, filled through setters. Only the lock list has a
 * getter, and callers add LockInfo entries to that list in place.
 */
package com.renmevex.sipc.data.blcs;

import java.util.ArrayList;
import java.util.List;

/**
 * Registration of a box-lock controller with its locks. The lock list starts empty.
 */
public class BlcsRegisterInfo {

    private String deviceName;
    private String deviceImei;
    private int siteId;
    private String hardware;
    private String software;
    private String operateKey;
    /**
     * The list is created here, so getLocks never returns null and callers can add locks right
     * away.
     */
    private List<LockInfo> locks = new ArrayList<>();

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceImei(String deviceImei) {
        this.deviceImei = deviceImei;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setSoftware(String software) {
        this.software = software;
    }

    public void setOperateKey(String operateKey) {
        this.operateKey = operateKey;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this registration.
     */
    public List<LockInfo> getLocks() {
        return locks;
    }
}
