/*
 * Holds one lock's index and four int fields named like the per-lock lists in DeviceInfoBean. All
 * five fields are primitive ints, so each reads as 0 until it is set.
 */
package com.renmevex.sipc.data.blcs;

public class LockInfo {
    /**
     * No range is enforced here, so any int passed to the setter is stored as given.
     */
    private int lockIndex;
    private int lockTongue;
    private int lockHandle;
    private int lockMagnetic;
    private int lockMagneticType;

    public int getLockIndex() {
        return lockIndex;
    }

    public void setLockIndex(int lockIndex) {
        this.lockIndex = lockIndex;
    }

    public int getLockTongue() {
        return lockTongue;
    }

    public void setLockTongue(int lockTongue) {
        this.lockTongue = lockTongue;
    }

    public int getLockHandle() {
        return lockHandle;
    }

    public void setLockHandle(int lockHandle) {
        this.lockHandle = lockHandle;
    }

    public int getLockMagnetic() {
        return lockMagnetic;
    }

    public void setLockMagnetic(int lockMagnetic) {
        this.lockMagnetic = lockMagnetic;
    }

    public int getLockMagneticType() {
        return lockMagneticType;
    }

    public void setLockMagneticType(int lockMagneticType) {
        this.lockMagneticType = lockMagneticType;
    }
}
