/*
 * Parses a lock's status packet into capability flags, lock state, two UUIDs, two ids and a
 * trailing session code. getLockSecureInfo reads fixed offsets: bytes 0 and 1 hold flags, byte 2
 * the status, byte 3 the bolt state, bytes 4 to 19 and 20 to 35 the UUIDs, and 36 to 39 the two
 * 16-bit ids. The last 8 bytes hold the session code, wherever the array ends. The parser fills a
 * fresh instance through the setters, and the getters expose the result.
 */
package com.renmevex.segs.sterm.bluetooth.protocol.dncp.model;

import com.stag.bluetooth.util.LogUtil;
import com.renmevex.sipc.util.ByteUtils;

import java.util.Arrays;
import java.util.UUID;

public class LockSecureInfo {

    private boolean hasDoorDetect; // bit4：是否具备门控
    private UUID lockId;// 锁具唯一标示
    private UUID orgCode;// 锁具所属机构组织代码
    private int secureId;// 广播id
    private int orgSecureId;// 机构内标识
    private LockStatus status;// 0x00:空具,0x01：电锁，0x02：在位
    private boolean isLocked;// ：0x01：锁舌锁住，0x00：锁舌没有锁住
    private boolean isBroken;// ：0x02：锁舌被破坏
    private String reserved;// 保留
    public byte[] sessionCode;// 末尾8字节：串号
    private boolean hasLockControl;// bit0：是否具备开锁控制，关锁控制特性
    private boolean hasLockDetect;// bit1：是否具备上锁状态检测特性
    private boolean hasUnlockDetect;// bit2：是否具备开锁状态检测特性
    private boolean hasHandleDetect;// bit3：是否具备手柄位置检测特性
    private boolean needExternalIndication;// bit0：状态指示灯，0：不需要,1:需要


    /**
     * Returns null for an empty array or when any exception is thrown while parsing; a null array
     * throws NullPointerException, because the length check sits outside the try.
     */
    public static LockSecureInfo getLockSecureInfo(byte[] value) {
        if (value.length == 0)
            return null;
        try {
            LogUtil.log("zxc", "########### PARSE START " );
            LockSecureInfo data = new LockSecureInfo();
            // Each entry of the array from getByteBits is tested only for zero or nonzero, so
            // indexes 0 to 4 of byte 0 become the five capability flags and other indexes are
            // ignored.
            byte[] resultArray = ByteUtils.getByteBits(value[0]);

            data.setHasLockControl(resultArray[0] == 0 ? false : true);
            data.setHasLockDetect(resultArray[1] == 0 ? false : true);
            data.setHasUnlockDetect(resultArray[2] == 0 ? false : true);
            data.setHasHandleDetect(resultArray[3] == 0 ? false : true);
            data.setHasDoorDetect(resultArray[4] == 0 ? false : true);


            // Only index 0 of byte 1 is used; a one-byte input fails here on value[1], and the
            // method returns null.
            resultArray = ByteUtils.getByteBits(value[1]);
            data.setNeedExternalIndication(resultArray[0] == 0 ? false : true);
            // Status codes 0, 1 and 2 map to EMPTY, DEPLORED and SERVING; any other byte, such as
            // 3 or -1, falls to UNKNOWN instead of failing.
            switch (value[2]) {
                case 0:
                    data.setStatus(LockStatus.EMPTY);
                    break;
                case 1:
                    data.setStatus(LockStatus.DEPLORED);
                    break;
                case 2:
                    data.setStatus(LockStatus.SERVING);
                    break;
                default:
                    data.setStatus(LockStatus.UNKNOWN);
                    break;

            }
            // Both flags come from byte 3: 0 gives unlocked and not broken, 1 gives locked only,
            // and 2 gives locked and broken, since any nonzero byte counts as locked.
            data.setIsLocked(value[3] == 0 ? false : true);
            data.setIsBroken(value[3] == 2 ? true : false);

            data.setLockId(ByteUtils.bytesToUuid(ByteUtils.subBytes(value, 4, 16)));
            data.setOrgCode(ByteUtils.bytesToUuid(ByteUtils.subBytes(value, 20, 16)));

            // Masking with 0xFFFF reads the id as unsigned, so if bytesToShort returns -1 the
            // stored id is 65535; the range is 0 to 65535.
            data.setSecureId(0xFFFF & ByteUtils.bytesToShort(ByteUtils.subBytes(value, 36, 2)));
            // There is no mask here, so orgSecureId stays signed: a short of -1 is stored as -1,
            // and the range is -32768 to 32767.
            data.setOrgSecureId(ByteUtils.bytesToShort(ByteUtils.subBytes(value, 38, 2)));
            // The session code is taken from the end, not from a fixed offset. A 48-byte packet
            // gives bytes 40 to 47, and in a longer packet the bytes between 40 and the last 8 are
            // not read.
            data.setSessionCode(ByteUtils.subBytes(value, value.length - 8, 8));
            return data;
        }catch (Exception e){
            LogUtil.log("zxc", "########### PARSE ERROR "+e.toString() );
        }
        return null;
    }

    @Override
    public String toString() {
        // Includes reserved, which getLockSecureInfo never sets, so it prints as null for parsed
        // packets.
        return "LockSecureInfo{" +
                "hasDoorDetect=" + hasDoorDetect +
                ", lockId=" + lockId +
                ", orgCode=" + orgCode +
                ", secureId=" + secureId +
                ", orgSecureId=" + orgSecureId +
                ", status=" + status +
                ", isLocked=" + isLocked +
                ", isBroken=" + isBroken +
                ", reserved='" + reserved + '\'' +
                ", sessionCode=" + Arrays.toString(sessionCode) +
                ", hasLockControl=" + hasLockControl +
                ", hasLockDetect=" + hasLockDetect +
                ", hasUnlockDetect=" + hasUnlockDetect +
                ", hasHandleDetect=" + hasHandleDetect +
                ", needExternalIndication=" + needExternalIndication +
                '}';
    }

    public boolean isHasDoorDetect() {
        return hasDoorDetect;
    }

    public void setHasDoorDetect(boolean hasDoorDetect) {
        this.hasDoorDetect = hasDoorDetect;
    }

    public boolean isHasHandleDetect() {
        return hasHandleDetect;
    }

    public void setHasHandleDetect(boolean hasHandleDetect) {
        this.hasHandleDetect = hasHandleDetect;
    }

    public boolean isHasLockControl() {
        return hasLockControl;
    }

    public void setHasLockControl(boolean hasLockControl) {
        this.hasLockControl = hasLockControl;
    }

    public boolean isHasLockDetect() {
        return hasLockDetect;
    }

    public void setHasLockDetect(boolean hasLockDetect) {
        this.hasLockDetect = hasLockDetect;
    }

    public boolean isHasUnlockDetect() {
        return hasUnlockDetect;
    }

    public void setHasUnlockDetect(boolean hasUnlockDetect) {
        this.hasUnlockDetect = hasUnlockDetect;
    }

    public boolean isBroken() {
        return isBroken;
    }

    public void setIsBroken(boolean isBroken) {
        this.isBroken = isBroken;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setIsLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    public UUID getLockId() {
        return lockId;
    }

    public void setLockId(UUID lockId) {
        this.lockId = lockId;
    }

    public boolean isNeedExternalIndication() {
        return needExternalIndication;
    }

    public void setNeedExternalIndication(boolean needExternalIndication) {
        this.needExternalIndication = needExternalIndication;
    }

    public UUID getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(UUID orgCode) {
        this.orgCode = orgCode;
    }

    public int getOrgSecureId() {
        return orgSecureId;
    }

    public void setOrgSecureId(int orgSecureId) {
        this.orgSecureId = orgSecureId;
    }

    public String getReserved() {
        return reserved;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public int getSecureId() {
        return secureId;
    }

    public void setSecureId(int secureId) {
        this.secureId = secureId;
    }

    public byte[] getSessionCode() {
        return sessionCode;
    }

    public void setSessionCode(byte[] sessionCode) {
        this.sessionCode = sessionCode;
    }

    public LockStatus getStatus() {
        return status;
    }

    public void setStatus(LockStatus status) {
        this.status = status;
    }
}
