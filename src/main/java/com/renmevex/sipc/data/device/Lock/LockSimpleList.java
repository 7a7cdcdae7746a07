/*
 * Holds a list of locks for one response, where each nested item pairs a device ID and a lock name
 * with an integer lock index.
 */
package com.renmevex.sipc.data.device.Lock;

import java.util.List;

public class LockSimpleList {

    /**
     * Stays null until setLockList runs; the getter returns this same list object, so changes made
     * by callers show up here.
     */
    private List<LockSimpleItem> lockList;

    public List<LockSimpleItem> getLockList() {
        return lockList;
    }

    public void setLockList(List<LockSimpleItem> lockList) {
        this.lockList = lockList;
    }

    public static class LockSimpleItem {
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
}
