/*
 * Identifies one lock on a device by pairing the device id with the lock's name and index, held in
 * plain fields with getters and setters.
 */
package com.renmevex.sipc.data.blcs;

public class LockBean {

    private String deviceId;
    private String lockName;
    private int lockIndex;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getLockName() {
        return lockName;
    }

    public void setLockName(String lockName) {
        this.lockName = lockName;
    }

    public int getLockIndex() {
        return lockIndex;
    }

    public void setLockIndex(int lockIndex) {
        this.lockIndex = lockIndex;
    }
}
