/*
 * Drives one Bluetooth lock operation from start to finish and reports each stage to a view
 * interaction. startOperate reads the lock's secure info, then picks a path from the requested
 * UserOperation, the lock status and its broken flag: read sensors, super clear, switch with no
 * key, switch with a stored ticket, or initialise. Each path calls DncpLockUtil or the lock/key
 * operate objects asynchronously and ends in an onDncp...End call on the interaction. The switch
 * paths meet in onSwitchLockResult, which saves the record and turns owner/init flags into a
 * numeric result code. The initLockCheck → initLock → initOrSuperClear → writeLockInfo chain is
 * guarded by initInProgress, and a failed write is remembered in pendingInitLockId.
 */
package com.renmevex.segs.sterm.base;

import android.content.Context;
import android.util.Log;

import com.stag.bluetooth.util.BluetoothLog;
import com.renmevex.segs.lock.model.Lock2;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.DncpKeyOperate;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.DncpLockOperate;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.cmd.KeyInfoCode;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.model.LockSecureInfo;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.model.LockStatus;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.model.OperateResult;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.model.SensorStatus;
import com.renmevex.segs.sterm.device.DncpLockUtil;
import com.renmevex.segs.sterm.interaction.DncpOperateViewInteraction;
import com.renmevex.sipc.R;
import com.renmevex.sipc.callback.FlaggedCallback;
import com.renmevex.sipc.callback.ResultCallback;
import com.renmevex.sipc.common.AppConfig;
import com.renmevex.sipc.data.authroization.InitializationTicket;
import com.renmevex.sipc.data.authroization.Lock;
import com.renmevex.sipc.data.authroization.NormalAuthorizationInfo;
import com.renmevex.sipc.data.authroization.NormalTicket;
import com.renmevex.sipc.data.entity.InitResult;
import com.renmevex.sipc.data.entity.TicketStatus;
import com.renmevex.sipc.data.entity.UserOperation;
import com.renmevex.sipc.data.operation.SwitchLockOperationResult;
import com.renmevex.sipc.ui.activity.AuthorizationManageActivity;
import com.renmevex.sipc.ui.activity.DeviceActivity;
import com.renmevex.sipc.util.ByteUtils;
import com.renmevex.sipc.util.LogUtils;
import com.renmevex.sipc.util.TicketCheckUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Presenter typed on DncpOperateViewInteraction; every outcome, including errors, leaves through
 * getInteraction().
 */
public class DncpOperatePresenter extends ContextBase<DncpOperateViewInteraction> {
    /**
     * Set only when writeLockInfo's device init returns a non-success result; the next INIT on the
     * same lock id skips the status checks in startOperate and goes straight to initLockCheck, and
     * the field is cleared first so the shortcut applies once.
     */
    private UUID pendingInitLockId;
    private UserOperation userOperation;
    /**
     * True from initLockCheck until an init path reports onDncpInitEnd or defers to the view for
     * several auths; while true, startOperate returns at once, so a second tap cannot start a
     * parallel operation.
     */
    private boolean initInProgress;

    private boolean busy = false;

    /**
     * Used for the secure info read, the sensor read and writing a new lock id; keyOperate drives
     * the key's error indicator.
     */
    private DncpLockOperate lockOperate = new DncpLockOperate();
    private DncpKeyOperate keyOperate = new DncpKeyOperate();
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public DncpOperatePresenter(final Context context, final DncpOperateViewInteraction view) {
        // Only the application context is handed to the base class, not the context passed in.
        super(context.getApplicationContext(), view);
    }

    public void startOperate(final UserOperation operation) {
        // Blocks every new operation while an init chain is running; nothing is reported to the
        // view in that case.
        if (this.initInProgress) return;
        this.userOperation = operation;

        // The start notice is posted to the UI thread, while later notices in this class are
        // called directly from the device callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getInteraction().onDncpOperateStart(operation);
            }
        });

        // Every decision below is made inside this callback, once the lock has answered with its
        // session code, id, status and broken flag.
        lockOperate.getSecureInfo(new FlaggedCallback<LockSecureInfo>() {
            @Override
            public void onResult(boolean timeout, final LockSecureInfo result) {
                // Error codes: 2 for a timeout, with no key indicator; 1 for a missing answer,
                // which also flashes the key's error indicator.
                if (timeout) {
                    BluetoothLog.d("zxc","########### TIP TIMEOUT");
                    getInteraction().onDncpOperateError((short) 2);
                } else if (result == null) {
                    BluetoothLog.d("zxc","########### TIP RESULT==NULL");
                    keyOperate.indicate(KeyInfoCode.IndicateStatus.INDICATE_ERROR, null, false);
                    getInteraction().onDncpOperateError((short) 1);
                } else {
                    BluetoothLog.d("zxc", "operate -- getSecureInfo success" );

                    // The time is captured once here and passed down so ticket validity and the
                    // record date in a later step use this moment.
                    Date now = new Date(System.currentTimeMillis());
                    String userId = AppConfig.getUsername(getContext());

                    // Retry shortcut after a failed device init: same lock id plus INIT skips the
                    // broken/status table below.
                    if( pendingInitLockId != null && pendingInitLockId.equals(result.getLockId()) && operation == UserOperation.INIT ) {
                        pendingInitLockId = null;

                        initLockCheck(result ,now);
                        return;
                    }
                    // Sensor reading happens whatever the lock status is, and ends the flow here.
                    if(operation == UserOperation.GETLCOKINFO){
                        readSensorStatus(result);
                        return;
                    }else if (result.getStatus() != LockStatus.EMPTY && operation == UserOperation.SUPERCLEARLOCK) {
                        superClearLock(result ,now);
                    }
                    else if (result.isBroken()) {
                        if (result.getStatus() == LockStatus.EMPTY) {
                            // 拨断锁，空锁，直接开关锁
                            switchEmptyLock(result);
                        }
                        else if (result.getStatus() == LockStatus.DEPLORED) {
                            // 拨断锁，已部署，初始化或进行票据鉴别
                            if (operation == UserOperation.INIT) {
                                initLockCheck(result, now);
                            }
                            else {
                                switchLockByTicket(result, userId, now);
                            }
                        }
                        else if (result.getStatus() == LockStatus.SERVING) {
                            // 拨断锁，使用中， 进行票据鉴别
                            switchLockByTicket(result, userId, now);
                        }
                        else {
                            keyOperate.indicate(KeyInfoCode.IndicateStatus.INDICATE_ERROR, null, false);
                            getInteraction().onDncpOperateError((short) 3);
                        }
                    }
                    else {
                        // Unbroken lock table: EMPTY or DEPLORED only allows LOCKORUNLOCK or INIT
                        // and gives error 4 otherwise; for example, unbroken, EMPTY, CLEAR flashes
                        // the error indicator and reports 4.
                        if (result.getStatus() == LockStatus.EMPTY || result.getStatus() == LockStatus.DEPLORED) {
                            // 没拨断锁，空锁或已部署锁，直接开关锁或进行初始化
                            if (operation == UserOperation.LOCKORUNLOCK){
                                switchEmptyLockSimple(result);
                            }
                            else if (operation == UserOperation.INIT) {
                                initLockCheck(result, now);
                            }
                            else {
                                keyOperate.indicate(KeyInfoCode.IndicateStatus.INDICATE_ERROR, null, false);
                                getInteraction().onDncpOperateError((short) 4);
                            }
                        }
                        else if (result.getStatus() == LockStatus.SERVING) {
                            // 没拨断锁 使用中， 进行票据鉴别
                            switch (operation) {
                                case LOCKORUNLOCK:
                                    switchLockByTicketStatus(result, userId, now);
                                    break;
                                case INIT:
                                    initLockCheck(result, now);
                                    break;
                                default:
                                    break;
                            }
                        }
                        else {
                            // An unknown status with CLEAR ends silently; any other operation
                            // gives error code 3.
                            if (operation != UserOperation.CLEAR) {
                                keyOperate.indicate(KeyInfoCode.IndicateStatus.INDICATE_ERROR, null, false);
                                getInteraction().onDncpOperateError((short) 3);
                            }
                        }
                    }
                }
            }
        }, true);
    }

    /**
     * Passes the secure info, the raw sensor result and the timeout flag straight to the view, so
     * a null result or a timeout is for the view to handle.
     */
    protected void readSensorStatus(final LockSecureInfo lockSecureInfo){
        lockOperate.getSensorStatus(new FlaggedCallback<SensorStatus>() {
            @Override
            public void onResult(boolean isTimeout, SensorStatus result) {
                getInteraction().onDncpReadSensorStatus(lockSecureInfo,result,isTimeout);
            }
        } ,true);
    }

    /**
     * 未初始化的空锁，可直接开关锁
     */
    protected void switchEmptyLock(final LockSecureInfo secureInfo) {
        // Reported as an init-lock, owner-lock switch, so the result codes come from the
        // owner/init column. For example, a lock that succeeds is delayed-reported with code 12,
        // and an unlock that succeeds gets code 24.
        getInteraction().onDncpSwitchLockStart(secureInfo);

        // The current state picks the direction: a locked lock is unlocked, anything else is
        // locked.
        if (secureInfo.isLocked()) {
            DncpLockUtil.unlockWithEmpty(secureInfo.getSessionCode(), new FlaggedCallback<OperateResult>() {
                @Override
                public void onResult(boolean timeout, OperateResult result) {
                    // No ticket is involved, so an all-zero UUID stands in the auth id slot of the
                    // saved record and the lock name is null.
                    onSwitchLockResult(new UUID(0, 0), secureInfo.getLockId(), null, false, timeout, result, true, true);
                }
            }, true);
        }
        else {
            DncpLockUtil.lockWithEmpty(secureInfo.getSessionCode(), new FlaggedCallback<OperateResult>() {
                @Override
                public void onResult(boolean timeout, OperateResult result) {
                    onSwitchLockResult(new UUID(0, 0), secureInfo.getLockId(), null, true, timeout, result, true, true);
                }
            }, true);
        }
    }

    /**
     * 未初始化的空锁，可直接开关锁
     */
    protected void switchEmptyLockSimple(final LockSecureInfo secureInfo) {
        // Same as switchEmptyLock but reported as non-owner, so a successful lock gives code 10 and
        // a successful unlock gives code 22.
        getInteraction().onDncpSwitchLockStart(secureInfo);

        // Same state-based direction choice as switchEmptyLock; only the owner flag passed on
        // differs.
        if (secureInfo.isLocked()) {
            DncpLockUtil.unlockWithEmpty(secureInfo.getSessionCode(), new FlaggedCallback<OperateResult>() {
                @Override
                public void onResult(boolean timeout, OperateResult result) {
                    onSwitchLockResult(new UUID(0, 0), secureInfo.getLockId(), null, false, timeout, result, true, false);
                }
            }, true);
        }
        else {
            DncpLockUtil.lockWithEmpty(secureInfo.getSessionCode(), new FlaggedCallback<OperateResult>() {
                @Override
                public void onResult(boolean timeout, OperateResult result) {
                    onSwitchLockResult(new UUID(0, 0), secureInfo.getLockId(), null, true, timeout, result, true, false);
                }
            }, true);
        }
    }

    /**
     * 用户持有Ticket时，根据Ticket和现在的锁状态 进行开/关操作
     */
    protected void switchLockByTicket(final LockSecureInfo secureInfo, final String username, final Date now) {
        // The candidate tickets are rebuilt on every call from the static list held by
        // AuthorizationManageActivity.
        getInteraction().onDncpSwitchLockStart(secureInfo);

        List<NormalTicket> tickets = new ArrayList<>();
        if(AuthorizationManageActivity.mNormalAuthorizationInfos != null) {
            for (NormalAuthorizationInfo normalAuthorization : AuthorizationManageActivity.mNormalAuthorizationInfos) {
                tickets.add(normalAuthorization.getTicket());
            }
            // Picks a ticket for this lock id from the collected list; null means no ticket
            // applies and is reported as code 25.
            final NormalTicket ticket = TicketCheckUtil.findNormalTicketByLockIdOrderTime(secureInfo.getLockId(), tickets);

            if (secureInfo.isLocked()) {
                if (ticket == null) {
                    // Code 25 with a null message when no ticket matches; the outer else below
                    // uses 25 with a message when the list itself is null.
                    getInteraction().onDncpSwitchLockEnd(secureInfo.getLockId(), null, (short) 25, null);
                }else if(TicketCheckUtil.checkTicketStatus(now, ticket) == TicketStatus.USABLE) {
                    Lock lock = TicketCheckUtil.getLockInfo(secureInfo.getLockId(), ticket);
                    String operateKey = lock.getOperateKey();
                    final String lockName = lock.getLockName();
                    // The lock's stored operate key string is parsed as a UUID and sent as bytes;
                    // UUID.fromString throws IllegalArgumentException if that string is not a
                    // UUID.
                    DncpLockUtil.unlock(secureInfo.getSessionCode(), secureInfo.getLockId(), ByteUtils.uuidToBytes(UUID.fromString(operateKey)), new FlaggedCallback<OperateResult>() {
                        @Override
                        public void onResult(boolean timeout, OperateResult result) {
                            // Reported as owner and not init, so a successful unlock gives code 23
                            // and a failed one gives 19.
                            onSwitchLockResult(UUID.fromString(ticket.getUuid()), secureInfo.getLockId(),lockName, false, timeout, result,false ,true);
                        }
                    } , true);
                }else {
                    Lock lock = TicketCheckUtil.getLockInfo(secureInfo.getLockId(), ticket);
                    String name = lock.getLockName();
                    // Code 26 covers every ticket status other than USABLE here, and the id
                    // reported comes from the ticket's Lock entry, not from secureInfo.
                    getInteraction().onDncpSwitchLockEnd(UUID.fromString(lock.getUuid()), name, (short) 26, null);
                }
            }
            else {
                if (ticket == null) {
                    getInteraction().onDncpSwitchLockEnd(secureInfo.getLockId(), null, (short) 25, null);
                }else if(TicketCheckUtil.checkTicketStatus(now, ticket) == TicketStatus.USABLE) {
                    Lock lock = TicketCheckUtil.getLockInfo(secureInfo.getLockId(), ticket);
                    String operateKey = lock.getOperateKey();
                    final String lockName = lock.getLockName();
                    DncpLockUtil.lock(secureInfo.getSessionCode(), secureInfo.getLockId(), ByteUtils.uuidToBytes(UUID.fromString(operateKey)), new FlaggedCallback<OperateResult>() {
                        @Override
                        public void onResult(boolean timeout, OperateResult result) {
                            // Owner and not init, so a successful lock is delayed-reported as 11
                            // and a lock timeout gives 3.
                            onSwitchLockResult(UUID.fromString(ticket.getUuid()), secureInfo.getLockId(), lockName,true, timeout, result,false ,true);
                        }
                    } , true);
                }else {
                    Lock lock = TicketCheckUtil.getLockInfo(secureInfo.getLockId(), ticket);
                    String name = lock.getLockName();
                    getInteraction().onDncpSwitchLockEnd(UUID.fromString(lock.getUuid()), name, (short) 26, null);
                }
            }
        }else{
            // A null authorization list is reported with the lock's own id, no name and code 25.
            getInteraction().onDncpSwitchLockEnd(secureInfo.getLockId(), null, (short) 25,"当前无可用开关锁授权");
        }
    }

    /**
     * 用户持有Ticket时，根据Ticket和现在的锁状态 进行开/关操作
     */
    protected void switchLockByTicketStatus(final LockSecureInfo secureInfo, String username, final Date now) {
        getInteraction().onDncpSwitchLockStart(secureInfo);

        List<NormalTicket> tickets = new ArrayList<>();
        if(AuthorizationManageActivity.mNormalAuthorizationInfos != null) {
            for (NormalAuthorizationInfo normalAuthorization : AuthorizationManageActivity.mNormalAuthorizationInfos) {
                tickets.add(normalAuthorization.getTicket());
            }
            final NormalTicket ticket = TicketCheckUtil.findNormalTicketByLockIdOrderTime(secureInfo.getLockId(), tickets);

            if (secureInfo.isLocked()) {
                if (ticket == null) {
                    getInteraction().onDncpSwitchLockEnd(secureInfo.getLockId(), null, (short) 25,"当前无可用开关锁授权");
                } else {
                    // Unlike switchLockByTicket, the status is split three ways here: USABLE
                    // switches, VAILD_UNUSABLE gives code 28 with a message, anything else gives
                    // 26 with no message.
                    TicketStatus ticketStatus = TicketCheckUtil.checkTicketStatus(now, ticket);
                    // The Lock entry is looked up before the status branch, because the 26 and 28
                    // reports also need its id and name.
                    Lock lock = TicketCheckUtil.getLockInfo(secureInfo.getLockId(), ticket);
                    String operateKey = lock.getOperateKey();
                    final String name = lock.getLockName();

                    if(ticketStatus == TicketStatus.USABLE) {
                        DncpLockUtil.unlock(secureInfo.getSessionCode(), secureInfo.getLockId(), ByteUtils.uuidToBytes(UUID.fromString(operateKey)), new FlaggedCallback<OperateResult>() {
                            @Override
                            public void onResult(boolean timeout, OperateResult result) {
                                // In this method the unlock is reported as non-owner, so success
                                // is 21, and the lock below is reported as owner, so success is
                                // delayed-reported as 11.
                                onSwitchLockResult(UUID.fromString(ticket.getUuid()), secureInfo.getLockId(),name, false, timeout, result ,false ,false);
                            }
                        } , true);
                    }
                    else if (ticketStatus == TicketStatus.VAILD_UNUSABLE) {
                        getInteraction().onDncpSwitchLockEnd(UUID.fromString(lock.getUuid()), name, (short) 28,"当前开关锁授权已失效");
                    }
                    else {
                        getInteraction().onDncpSwitchLockEnd(UUID.fromString(lock.getUuid()), name, (short) 26 ,null);
                    }
                }
            }
            else {
                if (ticket == null) {
                    getInteraction().onDncpSwitchLockEnd(secureInfo.getLockId(), null, (short) 25,"当前无可用开关锁授权");
                }else {
                    TicketStatus ticketStatus = TicketCheckUtil.checkTicketStatus(now, ticket);
                    Lock lock = TicketCheckUtil.getLockInfo(secureInfo.getLockId(), ticket);
                    String operateKey = lock.getOperateKey();
                    final String name = lock.getLockName();
                    if(ticketStatus == TicketStatus.USABLE) {
                        DncpLockUtil.lock(secureInfo.getSessionCode(), secureInfo.getLockId(), ByteUtils.uuidToBytes(UUID.fromString(operateKey)), new FlaggedCallback<OperateResult>() {
                            @Override
                            public void onResult(boolean timeout, OperateResult result) {
                                // The lock direction is reported as owner, so a timeout here gives
                                // code 3 and a plain failure gives 7.
                                onSwitchLockResult(UUID.fromString(ticket.getUuid()), secureInfo.getLockId(), name,true, timeout, result,false, true);
                            }
                        } , true);
                    }else if(ticketStatus == TicketStatus.VAILD_UNUSABLE){
                        getInteraction().onDncpSwitchLockEnd(UUID.fromString(lock.getUuid()), name, (short) 28,"当前开关锁授权已失效");
                    }else{
                        getInteraction().onDncpSwitchLockEnd(UUID.fromString(lock.getUuid()), name, (short) 26 ,null);
                    }

                }
            }
        }else{
            getInteraction().onDncpSwitchLockEnd(secureInfo.getLockId(), null, (short) 25,"当前无可用开关锁授权");
        }
    }

    /**
     * Stores the last operation's ticket, lock, time and flags in fields, then records and reports
     * the outcome. Each result code is picked from the owner/init flags in groups of four: lock
     * timeout 1–4, lock failure 5–8, lock success 9–12, unlock timeout 13–16, unlock failure 17–20,
     * unlock success 21–24. Within a group the order is plain, init, owner, then owner and init.
     */
    protected void onSwitchLockResult(UUID authUuid, UUID lockId,String lockName, boolean lock, boolean timeout, OperateResult operateResult, final boolean isInitLock, boolean isOwnerLock) {
        // One timestamp serves the saved record and the fields below.
        final Date now = new Date(System.currentTimeMillis());

        // These fields hold the last switch's context; each call overwrites all six.
        this.isInitLock = isInitLock;
        this.isOwnerLock = isOwnerLock;
        this.authUuid = authUuid;
        this.operateDate = now;
        this.lockName = lockName;
        this.lockId = lockId;

        // Record handed to the application for storage; user and key ids come from static fields
        // on two activities, and the terminal id is an empty string.
        SwitchLockOperationResult result = new SwitchLockOperationResult();
        result.setUserId(AuthorizationManageActivity.userId);
        result.setKeyUuid(DeviceActivity.keyId);
        result.setAuthUuid(authUuid.toString());
        result.setLockUuid(lockId.toString());
        result.setDate(now);
        result.setTerminalUuid("");
        if (lock) {
            if (timeout) {
                // A lock timeout is saved as a failed LOCK record before the code is reported; for
                // example, owner and not init gives code 3.
                result.setFailReason("上锁超时");
                result.setResult(false);
                result.setType("LOCK");

                getApplication().saveSwitchLockResult(result);

                int code = 1;
                if (isOwnerLock) {
                    if (isInitLock) code = 4;
                    else code = 3;
                }
                else {
                    if (isInitLock) code = 2;
                    else code = 1;
                }
                getInteraction().onDncpSwitchLockEnd(lockId, lockName, (short)code, null);
            }
            else {
                // AUTHENTICATE_UNKNOW counts as a successful lock, so it is delayed-reported with
                // codes 9–12 and saved as a success.
                if (operateResult == OperateResult.OK || operateResult == OperateResult.AUTHENTICATE_UNKNOW) {
                    // 上锁成功
                    delayedLockResult(authUuid, lockId, isOwnerLock, isInitLock,now,lockName,operateResult,true);
                    result.setFailReason("");
                    result.setResult(true);
                    result.setType("LOCK");

                    getApplication().saveSwitchLockResult(result);
                }
                // 门锁位置异常
                else if (operateResult == OperateResult.DOOR_POSITION_ERROR) {
                    // A door position error goes through the delayed path with isLock false, which
                    // yields the 5–8 codes instead of 9–12.
                    delayedLockResult(authUuid, lockId, isOwnerLock, isInitLock,now,lockName,operateResult,false);
                    result.setFailReason("");
                    result.setResult(true);
                    result.setType("LOCK");
                }
                // 开关锁未知
                else if (operateResult == OperateResult.ERROR) {
                    // ERROR returns after code 0 without saving a record, so no later step runs
                    // for it.
                    getInteraction().onDncpSwitchLockEnd(lockId, lockName, (short)0, null);
                    return;
                }
                else {
                    result.setFailReason("上锁失败");
                    result.setResult(false);
                    result.setType("LOCK");

                    getApplication().saveSwitchLockResult(result);

                    // Any other lock result is saved as a failure and reported at once; for
                    // example, not owner but init gives code 6.
                    int code = 1;
                    if (isOwnerLock) {
                        if (isInitLock) code = 8;
                        else code = 7;
                    }
                    else {
                        if (isInitLock) code = 6;
                        else code = 5;
                    }
                    getInteraction().onDncpSwitchLockEnd(lockId, lockName, (short)code, null);
                }
            }
        }
        // 开锁
        else {
            // An unlock timeout is reported with a message and codes 13–16; for example, from
            // switchEmptyLockSimple (init, not owner) it is 14.
            if (timeout) {
                int code = 1;
                if (isOwnerLock) {
                    if (isInitLock) code = 16;
                    else code = 15;
                }
                else {
                    if (isInitLock) code = 14;
                    else code = 13;
                }
                getInteraction().onDncpSwitchLockEnd(lockId, lockName, (short)code, "开锁超时");
            }
            else {
                // Only OK counts as a successful unlock; AUTHENTICATE_UNKNOW and
                // DOOR_POSITION_ERROR fall into the failure codes 17–20 here.
                if (operateResult == OperateResult.OK) {
                    // 开锁成功
                    result.setFailReason("");
                    result.setResult(true);
                    result.setType("UNLOCK");

                    getApplication().saveSwitchLockResult(result);

                    int code = 1;
                    if (isOwnerLock) {
                        if (isInitLock) code = 24;
                        else code = 23;
                    }
                    else {
                        if (isInitLock) code = 22;
                        else code = 21;
                    }
                    getInteraction().onDncpSwitchLockEnd(lockId, lockName, (short)code, null);
                }
                else {
                    int code = 1;
                    if (isOwnerLock) {
                        if (isInitLock) code = 20;
                        else code = 19;
                    }
                    else {
                        if (isInitLock) code = 18;
                        else code = 17;
                    }
                    getInteraction().onDncpSwitchLockEnd(lockId, lockName, (short)code, null);
                }
            }
        }
    }

    // 延迟两秒后，若提示未被忽略，则通知上锁结果
    private void delayedLockResult(final UUID authUuid, final UUID lockId, final boolean isOwnerLock,
                                   final boolean isInitLock,final Date now,final String lockName,final OperateResult operateResult,final boolean isLock){
        // Each call starts its own thread, which sleeps 2000 ms and then posts the code to the UI
        // thread, so the view hears about a lock two seconds after the device answered.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // ignoreTip is cleared when the wait starts; if it is true when the wait ends, it
                // is reset and no report is sent for this lock.
                ignoreTip = false;
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    // An interrupt only prints the trace; the code below still runs, so the report
                    // comes early rather than not at all.
                    e.printStackTrace();
                }
                if(ignoreTip) {
                    ignoreTip = false;
                }else{
                    int code = 1;
                    if (isLock){
                        if (isOwnerLock) {
                            if (isInitLock) code = 12;
                            else code = 11;
                        }
                        else {
                            if (isInitLock) code = 10;
                            else code = 9;
                        }
                    }else{
                        if (isOwnerLock) {
                            if (isInitLock) code = 8;
                            else code = 7;
                        }
                        else {
                            if (isInitLock) code = 6;
                            else code = 5;
                        }
                    }
                    // For example, a non-owner, non-init lock gives code 9, and with isLock false
                    // it gives 5.
                    final short codeTemp = (short)code;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getInteraction().onDncpSwitchLockEnd(lockId, lockName,codeTemp, "上锁成功");
                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * Several stored init authorizations are not chosen here; the flag is cleared and the view
     * gets the secure info to pick one, and initLock is public so a chosen ticket can be passed
     * in.
     */
    private void initLockCheck(final LockSecureInfo result, final Date now) {
        LogUtils.d("lpq","开始进行锁具初始化检查");
        this.initInProgress = true;

        // With no init authorization the chain ends at once and the flag is cleared after the
        // report.
        if (AuthorizationManageActivity.mInitialAuthorizationInfos.size() == 0) {
            getInteraction().onDncpInitEnd(null, null, null, "没有初始化权限");
            this.initInProgress = false;
        }
        else if (AuthorizationManageActivity.mInitialAuthorizationInfos.size() == 1) {
            // With exactly one authorization its ticket is used directly and initInProgress stays
            // true until a later step ends.
            InitializationTicket ticket = AuthorizationManageActivity.mInitialAuthorizationInfos.get(0).getTicket();
            initLock(ticket, result, now);
        }
        else {
            this.initInProgress = false;
            getInteraction().onDncpInitFindMultiAuths(result);
        }
    }

    /**
     * 初始化锁具
     */
    public void initLock(final InitializationTicket ticket, final LockSecureInfo secureInfo, final Date now) {
        LogUtils.d("lpq","检查锁具id是否需要进行设置");
        // The view is told the init started before any id check, so a failed id write still ends
        // with onDncpInitEnd.
        getInteraction().onDncpInitStart(secureInfo);

        // A lock reporting the all-ones id first gets a fresh random id written; any other id is
        // kept.
        if (secureInfo.getLockId().toString().equalsIgnoreCase("ffffffff-ffff-ffff-ffff-ffffffffffff")) {
            final UUID id = UUID.randomUUID();
            lockOperate.setId(id, new FlaggedCallback<Boolean>() {
                @Override
                public void onResult(boolean isTimeOut, Boolean isSettingSuccess) {
                    // A timeout or a false answer ends the init; only a confirmed write updates
                    // secureInfo, so later steps send the new id.
                    if(!isTimeOut && isSettingSuccess){
                        secureInfo.setLockId(id);
                        initOrSuperClear(ticket, secureInfo, now);
                    }else{
                        initInProgress = false;
                        getInteraction().onDncpInitEnd(ticket, secureInfo, null, "设置锁ID失败");
                    }
                }
            }, true);
        }
        else initOrSuperClear(ticket, secureInfo, now);
    }

    private void initOrSuperClear(final InitializationTicket ticket, final LockSecureInfo secureInfo, final Date now){
        LogUtils.d("lpa","部署中或服役中的锁先进行超级情况操作");
        // A deployed lock is super-cleared before anything is written; any result other than OK
        // ends the init. A serving lock is refused, an empty lock is written straight away, and
        // any other status ends the init.
        if(secureInfo.getStatus() == LockStatus.DEPLORED){
            // A fresh random UUID is sent with the super clear; the timeout flag is not checked,
            // only whether the result is OK.
            DncpLockUtil.superClear(secureInfo.getSessionCode(),UUID.randomUUID(), new FlaggedCallback<OperateResult>() {
                @Override
                public void onResult(boolean isTimeOut, OperateResult result) {
                    if( result != OperateResult.OK) {
                        initInProgress = false;
                        getInteraction().onDncpInitEnd(ticket, secureInfo, null, "状态异常");
                    }else{
                        BluetoothLog.d("zxc", "operate init after superclear" );
                        writeLockInfo(ticket,secureInfo,now);
                    }
                }
            }, true);
        }else if(secureInfo.getStatus() == LockStatus.SERVING){
            initInProgress = false;
            getInteraction().onDncpInitEnd(ticket, secureInfo, null, "该设备已被注册");
        }else if(secureInfo.getStatus() == LockStatus.EMPTY) {
            BluetoothLog.d("zxc", "operate init" );
            writeLockInfo(ticket,secureInfo,now);
        }else{
            initInProgress = false;
            getInteraction().onDncpInitEnd(ticket, secureInfo, null, "状态异常");
        }
    }

    private void writeLockInfo(final InitializationTicket ticket,final LockSecureInfo secureInfo,final Date now){
        LogUtils.d("lpq","开始将信息写入到锁具中");
        // The ticket is checked against the time captured in startOperate, not the time of this
        // call, so a long chain still uses the start time.
        if(TicketCheckUtil.checkTicketStatus(now, ticket) != TicketStatus.USABLE) {
            initInProgress = false;
            getInteraction().onDncpInitEnd(ticket, secureInfo, null, "当前可用初始化授权已过期");
        }else{
            // Lock details for the current time are built asynchronously; the lock object is then
            // given the device's current id and, below, a new random operate key.
            DncpLockUtil.getLockInfo(now, new ResultCallback<Lock2>() {
                @Override
                public void onResult(final Lock2 lock) {
                    lock.setUuid(secureInfo.getLockId());
                    if ( lock == null )
                    {
                        initInProgress = false;
                        getInteraction().onDncpInitEnd(ticket, secureInfo, lock, null);
                    }
                    else
                    {
                        lock.setOperateKey(UUID.randomUUID().toString());
                        BluetoothLog.d("zxc","initLocKIdCheck......");
                        // The device init sends a random UUID, the session code, the ticket's
                        // organization id and key, the lock id and the new operate key in UUID
                        // form.
                        DncpLockUtil.initLock(UUID.randomUUID(), secureInfo.getSessionCode(), ticket.getOrganizationId(), ticket.getOrganizationKey(), lock.getUuid(), UUID.fromString(lock.getOperateKey()), new ResultCallback<InitResult>() {
                            @Override
                            public void onResult(InitResult result) {
                                String tip = null;
                                // Success leaves tip null, which the view receives as no error
                                // message.
                                if (result == InitResult.RESULT_SUCCESS) {
                                    BluetoothLog.d("zxc","initLocKIdCheck success");
                                    Log.d("lpq", "onResult: operateKey set");
                                }
                                else {
                                    // Any failure stores the lock id for the retry shortcut in
                                    // startOperate; a failure result not named in the switch still
                                    // does so but leaves tip null.
                                    pendingInitLockId = secureInfo.getLockId();
                                    switch (result) {
                                        case RESULT_ORGANIZATION_FAIL:
                                            tip = getString(R.string.set_organization_info_failed);
                                            break;
                                        case RESULT_OPERATE_KEY_FAIL:
                                            tip = getString(R.string.str_set_operator_keycode_failed);
                                            break;

                                        case RESULT_ORGANIZATION_TIMEOUT:
                                            BluetoothLog.d("zxc","initLocKIdCheck set organization timeout");
                                            tip = getString( R.string.str_set_organization_info_time_out );
                                            break;
                                        case RESULT_OPERATE_KEY_TIMEOUT:
                                            tip = getString( R.string.str_set_operator_keycode_time_out );
                                            break;
                                    }
                                }
                                // Success and failure both end here: the flag is cleared and the
                                // view receives the ticket, secure info, lock object and tip.
                                initInProgress = false;
                                getInteraction().onDncpInitEnd(ticket, secureInfo, lock, tip);
                            }
                        } , true);
                    }
                }
            } , true);
        }
    }

    /**
     * Not part of the init chain, so initInProgress is not touched and a super clear does not
     * block other operations.
     */
    protected void superClearLock(final LockSecureInfo secureInfo, final Date now) {
        getInteraction().onDncpSuperClearStart(secureInfo);
        DncpLockUtil.superClear(secureInfo.getSessionCode(), UUID.randomUUID(), new FlaggedCallback<OperateResult>() {
            @Override
            public void onResult(boolean timeout, OperateResult result) {
                if (timeout) {
                    // The view can tell the outcomes apart: a timeout or other failure carries a
                    // message, OK gives null and ERROR gives an empty string.
                    getInteraction().onDncpSuperClearEnd("超级清空超时");
                } else {
                    if (result == OperateResult.OK) {
                        getInteraction().onDncpSuperClearEnd(null);
                    } else if (result == OperateResult.ERROR) {
                        getInteraction().onDncpSuperClearEnd("");
                    } else {
                        getInteraction().onDncpSuperClearEnd("超级清空失败");
                    }
                }
            }
        } , true);
    }
    //记录开关锁的授权信息和时间
    private UUID authUuid;
    /**
     * Written together at the start of every onSwitchLockResult call, so they always describe the
     * most recent switch attempt.
     */
    private Date operateDate;
    private UUID lockId;
    private String lockName;
    private boolean isInitLock;
    private boolean isOwnerLock;

    /**
     * Read at the end of the two-second wait in delayedLockResult; when true at that point the
     * pending lock report is dropped and the flag is reset.
     */
    private boolean ignoreTip;
}
