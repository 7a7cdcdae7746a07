/*
 * System command codes: both bases and ECHO share 65520 (0xFFF0), and GET_IFVER is 65521.
 */
package com.renmevex.segs.sterm.bluetooth.protocol.dncp.cmd;

public class EchoCode {
    public static final int DSCP_SYSC_BASE = 65520;
    public static final int DSCP_SYSE_BASE = 65520;
    public static final int DSCP_SYSCMD_ECHO = 65520;
    public static final int DSCP_SYSCMD_GET_IFVER = 65521;
}
