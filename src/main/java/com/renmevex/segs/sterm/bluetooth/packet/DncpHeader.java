/*
 * Header holder with four public mutable byte fields; the constructor takes them in the order
 * source, target, group, version.
 */
package com.renmevex.segs.sterm.bluetooth.packet;

/**
 * DNCP 包头：源节点、目标节点、组号、版本
 */
public class DncpHeader {
    public byte sourceId;
    public byte targetId;
    public byte groupId;
    public byte version;

    public DncpHeader(byte sourceId, byte targetId, byte groupId, byte version) {
        this.sourceId = sourceId;
        this.targetId = targetId;
        this.groupId = groupId;
        this.version = version;
    }
}
