/*
 * Decodes a 17-byte lock status frame into five parallel lists of 0/1 flags, one entry per lock,
 * and exposes them through accessors. parseData fills the lists in place and returns the same
 * instance, so it can be chained right after construction.
 */
package com.renmevex.sipc.data.blcs;

import com.renmevex.sipc.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoBean {
    private static final String TAG = "DeviceInfoBean";
    /**
     * Each list starts empty with room for four entries, the number of values parseData adds to
     * each list per call.
     */
    private List<Integer> lock = new ArrayList<>(4);
    private List<Integer> lockTongue = new ArrayList<>(4);
    private List<Integer> lockHandle = new ArrayList<>(4);
    private List<Integer> lockMagnetic = new ArrayList<>(4);
    private List<Integer> lockMagneticType = new ArrayList<>(4);

    @Override
    public String toString() {
        return "DeviceInfoBean{" +
                "lock=" + lock.toString() +
                ", lockTongue=" + lockTongue.toString() +
                ", lockHandle=" + lockHandle.toString() +
                ", lockMagnetic=" + lockMagnetic.toString() +
                ", lockMagneticType=" + lockMagneticType.toString() +
                '}';
    }

    public DeviceInfoBean parseData(byte[] lockData) {
        // For any other length, or for null, nothing is added, but the method still logs and
        // returns this. The lists are appended to and never cleared, so a second call on the same
        // instance leaves eight entries in each list.
        if (lockData != null && lockData.length == 17) {
            // Byte 0 holds one bit per lock. For example, 5 (binary 0101) gives lock = [1, 0, 1,
            // 0].
            lock.add(lockData[0] & 1);
            lock.add((lockData[0] & 2) == 2 ? 1 : 0);
            lock.add((lockData[0] & 4) == 4 ? 1 : 0);
            lock.add((lockData[0] & 8) == 8 ? 1 : 0);

            // Bytes 1 to 16 form four groups of four bytes, one group per lock, and only bit 0 of
            // each byte is kept. i advances by four on each pass and stops at 17.
            for (int i = 1; i < lockData.length; ) {
                lockTongue.add(lockData[i++] & 1);
                lockHandle.add(lockData[i++] & 1);
                lockMagnetic.add(lockData[i++] & 1);
                lockMagneticType.add(lockData[i++] & 1);
            }
        }
        LogUtils.d("DeviceInfoBean: lpq", "parseData: "+toString());
        return this;
    }


    public List<Integer> getLock() {
        return lock;
    }

    public void setLock(List<Integer> lock) {
        this.lock = lock;
    }

    public List<Integer> getLockTongue() {
        return lockTongue;
    }

    public void setLockTongue(List<Integer> lockTongue) {
        this.lockTongue = lockTongue;
    }

    public List<Integer> getLockHandle() {
        return lockHandle;
    }

    public void setLockHandle(List<Integer> lockHandle) {
        this.lockHandle = lockHandle;
    }

    public List<Integer> getLockMagnetic() {
        return lockMagnetic;
    }

    public void setLockMagnetic(List<Integer> lockMagnetic) {
        this.lockMagnetic = lockMagnetic;
    }

    public List<Integer> getLockMagneticType() {
        return lockMagneticType;
    }

    public void setLockMagneticType(List<Integer> lockMagneticType) {
        this.lockMagneticType = lockMagneticType;
    }
}
