/*
 * Decodes one offline lock log record from a packet of at least 28 bytes and can convert it to a
 * plain LockAuthorization. A log number of -1 marks the end of the log list, and in that case only
 * the number is parsed.
 */
package com.renmevex.segs.sterm.bluetooth.protocol.dncp.model;

import com.renmevex.segs.lock.model.LockAuthorization;
import com.renmevex.segs.lock.model.LockOperation;
import com.renmevex.sipc.R;
import com.renmevex.sipc.common.StermApplication;
import com.renmevex.sipc.util.ByteUtils;
import com.renmevex.sipc.util.DateUtils;

public class OfflineLog extends LockAuthorization {
    private static final long serialVersionUID = 1L;

    public static OfflineLog parseOf(byte[] bytes) {
        // Bytes past 28 are ignored.
        if (bytes == null || bytes.length < 28) return null;
        OfflineLog log = new OfflineLog();
        log.setLogNumber(ByteUtils.bytesToShortBigEndian(ByteUtils.subBytes(bytes, 0, 2)));
        // The end marker is 0xFF 0xFF read big-endian, giving -1; date, lock and result then stay
        // unset.
        if (log.isLast()) return log;
        log.setDate(DateUtils.parseDate(ByteUtils.toString(ByteUtils.subBytes(bytes, 2, 7), null), "yyyyMMddHHmmss"));
        log.setLockId(ByteUtils.bytesToUuid(ByteUtils.subBytes(bytes, 9, 16)));
        // Byte 25 equal to 1 means UNLOCK; every other value, including 0, becomes LOCK.
        log.setType(bytes[25] == 1 ? LockOperation.UNLOCK : LockOperation.LOCK);
        log.setResult(bytes[26] == 0 ? true : false);
        // Byte 27 indexes failReasons only when it is 0 to 5: 3 gives the handle position string,
        // while 6 or -1 give null. Index 0 yields the success string.
        log.setFailReason(bytes[27] > -1 && bytes[27] < 6 ? StermApplication.getAppContext().getString(failReasons[bytes[27]]) : null);
        return log;
    }

    /**
     * Copies the inherited fields into a new LockAuthorization, dropping logNumber.
     */
    public LockAuthorization toLockLog() {
        LockAuthorization log = new LockAuthorization();
        log.setAuthId(getAuthId());
        log.setKeyId(getKeyId());
        log.setDate(getDate());
        log.setFailReason(getFailReason());
        log.setUserId(getUserId());
        log.setType(getType());
        log.setTerminalId(getTerminalId());
        log.setLockId(getLockId());
        log.setResult(isResult());
        return log;
    }

    private static final int[] failReasons = new int[]{R.string.enum_succeed, R.string.enum_authentication_failed,
            R.string.enum_operator_error, R.string.enum_handle_position_wrong,
            R.string.enum_tongue_position_wrong, R.string.enum_door_position_wrong};
    private short logNumber;

    public boolean isLast() {
        return logNumber == -1;
    }

    public short getLogNumber() {
        return logNumber;
    }

    public void setLogNumber(short logNumber) {
        this.logNumber = logNumber;
    }
}
