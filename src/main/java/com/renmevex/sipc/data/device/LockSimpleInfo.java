/*
 * Holds one entry of an electronic-lock list as four strings: identifier, lock name, state and
 * alarm text, none of them checked. It is filled through the four-argument constructor or through
 * setters after the no-arg constructor, and toString prints all four fields.
 */
package com.renmevex.sipc.data.device;

/**
 * 电子锁列表Item实体类
 */
public class LockSimpleInfo {
    /**
     * A String here, while the full LockInfo constructor takes a UUID, so converting between the
     * two forms is up to the caller.
     */
    private String uuid;
    private String lockName;
    private String lockState;
    private String lockAlarm;

    public LockSimpleInfo() {
    }

    public LockSimpleInfo(String uuid, String lockName, String lockState, String lockAlarm) {
        this.uuid = uuid;
        this.lockName = lockName;
        this.lockState = lockState;
        this.lockAlarm = lockAlarm;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getLockName() {
        return lockName;
    }

    public void setLockName(String lockName) {
        this.lockName = lockName;
    }

    public String getLockState() {
        return lockState;
    }

    public void setLockState(String lockState) {
        this.lockState = lockState;
    }

    public String getLockAlarm() {
        return lockAlarm;
    }

    public void setLockAlarm(String lockAlarm) {
        this.lockAlarm = lockAlarm;
    }

    @Override
    public String toString() {
        return "LockSimpleInfo{" +
                "uuid='" + uuid + '\'' +
                ", lockName='" + lockName + '\'' +
                ", lockState='" + lockState + '\'' +
                ", lockAlarm='" + lockAlarm + '\'' +
                '}';
    }
}
