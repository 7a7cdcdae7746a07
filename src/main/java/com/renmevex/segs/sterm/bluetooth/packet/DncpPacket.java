/*
 * Implements the Bluetooth library's BlePacket by returning the command and payload given to the
 * constructor, and also exposes the DNCP header. There are no setters, and the payload array is
 * kept and returned as the same reference.
 */
package com.renmevex.segs.sterm.bluetooth.packet;

import com.stag.bluetooth.protocol.BlePacket;

/**
 * DNCP 数据包：命令码、负载和包头
 */
public class DncpPacket implements BlePacket {
    private int command;
    private byte[] data;
    private DncpHeader header;

    public DncpPacket(int command, byte[] data, DncpHeader header) {
        this.command = command;
        this.data = data;
        this.header = header;
    }

    @Override
    public int getCommand() {
        return command;
    }

    @Override
    public byte[] getData() {
        return data;
    }

    public DncpHeader getHeader() {
        return header;
    }
}
