package com.renmevex.segs.sterm.interaction;

import com.renmevex.segs.lock.model.Lock2;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.model.LockSecureInfo;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.model.SensorStatus;
import com.renmevex.sipc.data.authroization.InitializationTicket;
import com.renmevex.sipc.data.entity.UserOperation;

import java.util.UUID;

/**
 * 智能锁操作-电子锁
 */
public interface DncpOperateViewInteraction {

    /**
     * 开始操作
     */
    void onDncpOperateStart(UserOperation operation);

    /**
     * 操作错误
     */
    void onDncpOperateError(short errorCode);

    /**
     * 读取感应器状态
     */
    void onDncpReadSensorStatus(LockSecureInfo secureInfo, SensorStatus sensorStatus, boolean isTimeout);

    /**
     * 初始化-开始
     */
    void onDncpInitStart(LockSecureInfo secureInfo);

    /**
     * 初始化-发现多个认证信息
     */
    void onDncpInitFindMultiAuths(LockSecureInfo secureInfo);

    /**
     * 初始化-结束
     */
    void onDncpInitEnd(InitializationTicket ticket, LockSecureInfo secureInfo, Lock2 lock, String error);

    /**
     * 开关锁-开始
     */
    void onDncpSwitchLockStart(LockSecureInfo secureInfo);

    /**
     * 开关锁-结束
     */
    void onDncpSwitchLockEnd(UUID lockId, String lockName, short result, String error);

    /**
     * 超级清除-开始
     */
    void onDncpSuperClearStart(LockSecureInfo secureInfo);

    /**
     * 超级清除-结束
     */
    void onDncpSuperClearEnd(String error);

}
