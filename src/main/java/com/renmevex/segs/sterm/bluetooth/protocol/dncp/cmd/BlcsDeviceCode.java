/*
 * Integer command codes for the BLCS device queue. The version queries use 0x010c and 0x010d, and
 * the remaining codes run from 0x0200 to 0x0203.
 */
package com.renmevex.segs.sterm.bluetooth.protocol.dncp.cmd;

/**
 * BLCS 通信队列 - 定义设备命令码
 */

public class BlcsDeviceCode {
    /** 查询系统固件版本 */
    public static final int GET_SOFTWARE_VERSION = 0x010c;
    /** 查询系统硬件版本 */
    public static final int GET_HARDWARE_VERSION = 0x010d;
    /** 查询设备唯一识别码（IMEI） */
    public static final int GET_IMEI = 0x0200;

    //  获取设备信息
    public static final int GET_DEVICE_INFO = 0x0201;
    public static final int RETURN_REG_RESULT = 0x0202;
    //  操作开关锁
    public static final int OPERATE_SWITCH_LOCK = 0x0203;
}
