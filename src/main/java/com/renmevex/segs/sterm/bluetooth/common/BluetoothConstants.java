package com.renmevex.segs.sterm.bluetooth.common;

/**
 * 注册设备时读取信息的节点：智能锁经钥匙转发，井盖监测器直连
 */
public class BluetoothConstants {
    /** 智能锁注册时的节点 */
    public static byte currentChannel = com.renmevex.segs.sterm.bluetooth.base.BluetoothConstants.LOCK;
    /** 井盖设备注册时的节点 */
    public static byte deviceConnection = com.renmevex.segs.sterm.bluetooth.constant.BluetoothConstants.DEFAULT_ADDRESS;
}
