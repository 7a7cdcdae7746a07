/*
 * Two fixed DNCP node numbers, 0x01 and 0x02, used as command targets.
 */
package com.renmevex.segs.sterm.bluetooth.base;

/**
 * 钥匙连接时的 DNCP 节点：钥匙本身和插入的锁具
 */
public class BluetoothConstants {
    public static final byte KEY = 0x01;
    public static final byte LOCK = 0x02;
}
