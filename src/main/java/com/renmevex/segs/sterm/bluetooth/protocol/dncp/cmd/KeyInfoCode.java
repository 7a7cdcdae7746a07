/*
 * Integer codes for KSI commands and events, plus the IndicateStatus values. Commands start at
 * 1280 (0x0500) and events at 34048 (0x8500). DncpProtocol.parse checks the LOCK_CONNECTED,
 * LOCK_DISCONNECTED and LOW_POWER events and the UPLOAD_KEY_OFFLINE_LOG command on received
 * packets, and raises listener callbacks for them.
 */
package com.renmevex.segs.sterm.bluetooth.protocol.dncp.cmd;

public class KeyInfoCode {
    public static final int DSCP_KSI_SBASE = 1280;
    public static final int DSCP_KSI_CBASE = 1280;
    /**
     * 34048 is 0x8500, which is the command base 0x0500 with bit 0x8000 set; LOW_POWER at 34054 is
     * 0x8506.
     */
    public static final int DSCP_KSI_EBASE = 34048;
    public static final int DSCP_CMD_KSI_GET_ID = 1280;
    public static final int DSCP_CMD_KSI_SET_ID = 1281;
    public static final int DSCP_CMD_KSI_GET_NAME = 1282;
    public static final int DSCP_CMD_KSI_SET_NAME = 1283;
    public static final int DSCP_CMD_KSI_GET_POWER_LEVEL = 1284;
    public static final int DSCP_CMD_KSI_GET_ENCRYPTION_SCHEME = 1285;
    public static final int DSCP_EVENT_KSI_LOCK_CONNECTED = 34048;
    public static final int DSCP_EVENT_KSI_LOCK_DISCONNECTED = 34049;
    public static final int DSCP_EVENT_KSI_LOW_POWER = 34054;
    public static final int DSCP_CMD_KSI_INDICATE = 1296;
    public static final int DSCP_CMD_KSI_SET_OFFLINE_BILL_INFO = 1312;
    public static final int DSCP_CMD_KSI_SET_OFFLINE_BILL_LOCK = 1313;
    public static final int DSCP_CMD_KSI_START_UPLOAD_KEY_OFFLINE_LOG = 1328;
    /**
     * A received packet with this code has its data passed to OfflineLog.parseOf for the listener.
     */
    public static final int DSCP_CMD_KSI_UPLOAD_KEY_OFFLINE_LOG = 1329;
    public static final int DSCP_CMD_KSI_SET_EFFECTIVE_TIME = 1360;


    public KeyInfoCode() {
    }

    /**
     * The values are not contiguous, 0 to 3 and then 11 to 19, so use getValue() rather than
     * ordinal(). For example, INDICATE_AUTH_PASS has ordinal 4 but value 11.
     */
    public static enum  IndicateStatus {
        INDICATE_INFO(0),
        INDICATE_WARN(1),
        INDICATE_ERROR(2),
        INDICATE_FATAL(3),
        INDICATE_AUTH_PASS(11),
        INDICATE_AUTH_FAIL(12),
        INDICATE_LOCKED(13),
        INDICATE_LOCK_FAIL(14),
        INDICATE_UNLOCKED(15),
        INDICATE_UNLOCK_FAIL(16),
        INDICATE_BOLT_ERROR(17),
        INDICATE_HANDLE_ERROR(18),
        INDICATE_DOOR_ERROR(19);

        private int value;

        private IndicateStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }
}
