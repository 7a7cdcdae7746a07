package com.renmevex.segs.sterm.bluetooth.protocol.dncp;

import com.stag.bluetooth.protocol.OnEventListener;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.model.OfflineLog;

/**
 * 设备通信队列事件监听器
 */
public interface OnDncpEventListener extends OnEventListener {
    /** 蓝牙连接锁成功 */
    void onDncpLockConnect();
    /** 蓝牙断开锁成功 */
    void onDncpLockDisconnect();
    /** 低电量 */
    void onDncpLowPower();

    /** 离线日志 */
    void onDncpRecvOfflineLog(OfflineLog offlineLog);

    /** 锁上锁成功 */
    void onDncpLock();
    /** 锁开锁成功 */
    void onDncpUnlock();
}
