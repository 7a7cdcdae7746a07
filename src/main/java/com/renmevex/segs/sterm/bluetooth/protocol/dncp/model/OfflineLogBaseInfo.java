/*
 * Splits a 48-byte block into three consecutive 16-byte UUIDs, for the user, terminal and
 * authorization ids, at offsets 0, 16 and 32.
 */
package com.renmevex.segs.sterm.bluetooth.protocol.dncp.model;

import com.renmevex.sipc.util.ByteUtils;

import java.util.UUID;

public class OfflineLogBaseInfo {

    private UUID userId;
    private UUID terminalId;
    private UUID authId;

    public static OfflineLogBaseInfo parseOf(byte[] bytes) {
        // Bytes after offset 47 are not read; what a shorter array yields is decided by
        // ByteUtils.subBytes and bytesToUuid.
        OfflineLogBaseInfo info = new OfflineLogBaseInfo();
        info.setUserId(ByteUtils.bytesToUuid(ByteUtils.subBytes(bytes, 0, 16)));
        info.setTerminalId(ByteUtils.bytesToUuid(ByteUtils.subBytes(bytes, 16, 16)));
        info.setAuthId(ByteUtils.bytesToUuid(ByteUtils.subBytes(bytes, 32, 16)));
        return info;
    }

    public UUID getUserId() {
        return userId;
    }

    public void setUserId(UUID userId) {
        this.userId = userId;
    }

    public UUID getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(UUID terminalId) {
        this.terminalId = terminalId;
    }

    public UUID getAuthId() {
        return authId;
    }

    public void setAuthId(UUID authId) {
        this.authId = authId;
    }
}
