/*
 * Builds outgoing DNCP packets whose header always has source node 0x00, group 0x00 and version
 * 0x01. Only the command code, payload and target node vary, and the short constructor sends an
 * empty array rather than null.
 */
package com.renmevex.segs.sterm.bluetooth.base;

import com.renmevex.segs.sterm.bluetooth.packet.DncpHeader;
import com.renmevex.segs.sterm.bluetooth.packet.DncpPacket;

/**
 * 发往某个 DNCP 节点的命令，源节点为本机
 */
public class BleCommand extends DncpPacket {
    private static final byte SOURCE = 0x00;
    private static final byte GROUP = 0x00;
    private static final byte VERSION = 0x01;

    public BleCommand(int command, byte address) {
        this(command, new byte[0], address);
    }

    public BleCommand(int command, byte[] data, byte address) {
        super(command, data, new DncpHeader(SOURCE, address, GROUP, VERSION));
    }
}
