/*
 * One fixed default node number, plus a mutable static field that starts at it.
 */
package com.renmevex.segs.sterm.bluetooth.constant;

/**
 * 箱锁控制器等单节点设备的 DNCP 节点
 */
public class BluetoothConstants {
    public static final byte DEFAULT_ADDRESS = 0x01;
    /** 当前连接设备的节点 */
    public static byte device = DEFAULT_ADDRESS;
}
