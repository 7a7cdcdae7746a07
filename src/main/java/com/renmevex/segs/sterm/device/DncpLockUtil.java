/*
 * Static helpers that turn lock commands into Bluetooth protocol calls and translate the
 * FlaggedCallback results into caller-level results. The switch methods read the current state
 * from a LockSecureInfo and then pick an unlock or a lock. Each of those is a single authenticate
 * call that differs only in the credentials and the LockAction it sends. The info readers chain
 * one property read per callback and fill a shared Lock2 or CardInformation, which is delivered
 * after the last read. Every call ends up on a freshly created operate object, so no state is kept
 * between calls; isSuper is passed to the protocol layer, but the info readers pass it only on
 * their final read.
 */
package com.renmevex.segs.sterm.device;

import android.support.annotation.NonNull;

import com.stag.bluetooth.util.BleLog;
import com.renmevex.segs.lock.model.Lock2;
import com.renmevex.segs.sterm.result.LockResult;
import com.renmevex.segs.sterm.bluetooth.constant.BluetoothConstants;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.DncpDeviceOperate;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.DncpLockOperate;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.cmd.LockInfoCode;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.model.CardInformation;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.model.LockSecureInfo;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.model.OperateResult;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.model.Version;
import com.renmevex.sipc.callback.FlaggedCallback;
import com.renmevex.sipc.callback.ResultCallback;
import com.renmevex.sipc.common.KeyConstants;
import com.renmevex.sipc.data.entity.InitResult;
import com.renmevex.sipc.util.ByteUtils;

import java.util.Date;
import java.util.UUID;

public class DncpLockUtil {

    /**
     * Chooses the action from the current state: a locked lock gets an unlock with random
     * credentials, and an unlocked one gets a lock. A timeout becomes RESULT_TIMEOUT; otherwise
     * only OperateResult.OK counts as success. When callback is null, null is passed down instead
     * of an adapter, which is why the inner closures can call callback without a null check.
     */
    public static void switchEmptyBrokenLock(LockSecureInfo secureInfo, String text, long timeoutSeconds, final ResultCallback<LockResult> callback, boolean isSuper) {
        boolean isLocked = secureInfo.isLocked();
        final byte[] code = secureInfo.getSessionCode();
        if (isLocked) {
            unlockWithEmpty(code, callback == null ? null : new FlaggedCallback<OperateResult>() {

                @Override
                public void onResult(boolean isBleTimeout, OperateResult result) {
                    if (isBleTimeout) {
                        callback.onResult(LockResult.RESULT_TIMEOUT);
                    } else {
                        callback.onResult(result == OperateResult.OK ? LockResult.RESULT_UNLOCK_SUCCESS : LockResult.RESULT_UNLOCK_FAIL);
                    }
                }
            }, isSuper);
        } else {
            lockWithEmpty(code, callback == null ? null : new FlaggedCallback<OperateResult>() {

                @Override
                public void onResult(boolean isBleTimeout, OperateResult result) {
                    if (isBleTimeout) {
                        callback.onResult(LockResult.RESULT_TIMEOUT);
                    } else {
                        callback.onResult(result == OperateResult.OK ? LockResult.RESULT_LOCK_SUCCESS : LockResult.RESULT_LOCK_FAIL);
                    }
                }
            }, isSuper);
        }
    }

    /**
     * Delegates unchanged, so empty and broken locks follow the same random-credential path.
     */
    public static void switchEmptyLock(LockSecureInfo secureInfo, String text, long timeoutSeconds, final ResultCallback<LockResult> callback, boolean isSuper) {
        switchEmptyBrokenLock(secureInfo, text, timeoutSeconds, callback, isSuper);
    }

    /**
     * Same state-driven choice as the empty variant, but it authenticates with the caller's
     * operator id and key. The result mapping differs between the branches: unlock success needs
     * OK, while lock success also accepts DOOR_POSITION_ERROR. So a lock that reports a
     * door-position error reaches the caller as RESULT_LOCK_SUCCESS.
     */
    public static void switchLock(LockSecureInfo secureInfo, UUID operatorId, byte[] key, String text, long timeoutSeconds, final ResultCallback<LockResult> callback, boolean isSuper) {
        boolean isLocked = secureInfo.isLocked();
        if (isLocked) {
            unlock(secureInfo.getSessionCode(), operatorId, key, callback == null ? null : new FlaggedCallback<OperateResult>() {

                @Override
                public void onResult(boolean isBleTimeout, OperateResult result) {
                    if (isBleTimeout) {
                        callback.onResult(LockResult.RESULT_TIMEOUT);
                    } else {
                        callback.onResult(result == OperateResult.OK ? LockResult.RESULT_UNLOCK_SUCCESS : LockResult.RESULT_UNLOCK_FAIL);
                    }
                }
            }, isSuper);
        } else {
            lock(secureInfo.getSessionCode(), operatorId, key, callback == null ? null : new FlaggedCallback<OperateResult>() {

                @Override
                public void onResult(boolean isBleTimeout, OperateResult result) {
                    if (isBleTimeout)
                        callback.onResult(LockResult.RESULT_TIMEOUT);
                    else
                        callback.onResult(result == OperateResult.OK ||
                                result == OperateResult.DOOR_POSITION_ERROR ? LockResult.RESULT_LOCK_SUCCESS : LockResult.RESULT_LOCK_FAIL);
                }
            }, isSuper);
        }
    }

    /**
     * 使用随机凭证开锁
     */
    public static void unlockWithEmpty(byte[] sessionCode,
                                       FlaggedCallback<OperateResult> callback,
                                       boolean isSuper) {

        DncpLockOperate operate = new DncpLockOperate();
        // The credentials are throwaway: the operator id and the auth data come from two
        // independent random UUIDs, the second converted to bytes, so no stored operator
        // credential is used.
        final byte[] authData = ByteUtils.uuidToBytes(UUID.randomUUID());
        operate.authenticate(UUID.randomUUID(),
                LockInfoCode.LockAuthType.OPERATOR,
                authData,
                sessionCode,
                LockInfoCode.LockAction.UNLOCK,
                callback,
                isSuper);
    }

    /**
     * Mirror of unlockWithEmpty that uses LockAction.LOCK, with a fresh random id and fresh auth
     * data on each call.
     */
    public static void lockWithEmpty(byte[] sessionCode,
                                     FlaggedCallback<OperateResult> callback,
                                     boolean isSuper) {

        DncpLockOperate operate = new DncpLockOperate();
        final byte[] authData =ByteUtils.uuidToBytes(UUID.randomUUID());
        operate.authenticate(UUID.randomUUID(),
                LockInfoCode.LockAuthType.OPERATOR,
                authData,
                sessionCode,
                LockInfoCode.LockAction.LOCK,
                callback,
                isSuper);
    }

    /**
     * 上锁
     */
    public static void lock(byte[] sessionCode, UUID operatorId, byte[] operatorKey, FlaggedCallback<OperateResult> callback, boolean isSuper) {
        BleLog.log("zxc", "operator lock");
        DncpLockOperate operate = new DncpLockOperate();
        // Lock and unlock differ only in the LockAction passed here; both authenticate as OPERATOR
        // with the caller's key.
        operate.authenticate(operatorId,
                LockInfoCode.LockAuthType.OPERATOR,
                operatorKey,
                sessionCode,
                LockInfoCode.LockAction.LOCK,
                callback,
                isSuper);
    }

    /**
     * 开锁
     */
    public static void unlock(byte[] sessionCode, UUID operatorId, byte[] operatorKey, FlaggedCallback<OperateResult> callback, boolean isSuper) {
        BleLog.log("zxc", "operator unlock");
        DncpLockOperate operate = new DncpLockOperate();
        operate.authenticate(operatorId,
                LockInfoCode.LockAuthType.OPERATOR,
                operatorKey,
                sessionCode,
                LockInfoCode.LockAction.UNLOCK,
                callback,
                isSuper);
    }

    /***
     * 设置上次操作信息
     * @param operateInfo 操作名
     * @param timestamp  操作时间
     */
    public static void setOperateInfo(String operateInfo, long timestamp, FlaggedCallback<Boolean> callback, boolean isSuper) {
        // Sends the operation label and timestamp in one request; the outcome arrives as a Boolean
        // through callback.
        DncpLockOperate operate = new DncpLockOperate();
        operate.setOperateInfo(operateInfo, timestamp, callback, isSuper);
    }

    /**
     * Reads type, model, software version, hardware version and serial number in that order. Each
     * request is issued from inside the previous callback, so only one read is outstanding at a
     * time. The results accumulate in one Lock2 that already carries serverDate, and callback
     * receives it after the serial read. The timeout flag is never checked, so a timed-out read
     * still moves the chain on. The first four reads pass false; only the serial read passes
     * isSuper.
     */
    public static void getLockInfo(Date serverDate, @NonNull final ResultCallback<Lock2> callback, final boolean isSuper) {
        final DncpLockOperate operate = new DncpLockOperate();
        final Lock2 lock = new Lock2();
        lock.setServeDate(serverDate);

        operate.getType(new FlaggedCallback<String>() {
            @Override
            public void onResult(boolean isBleTimeout, String result) {
                lock.setType(result);
                // Reordering the reads means moving these nested blocks, because each next call
                // starts in the previous onResult.
                operate.getModelNumber(new FlaggedCallback<String>() {
                    @Override
                    public void onResult(boolean isBleTimeout, String modelNumber) {
                        lock.setModel(modelNumber);
                        operate.getSoftWareVersion(new FlaggedCallback<Version>() {
                            @Override
                            public void onResult(boolean isBleTimeout, Version version) {
                                // A null version leaves the field unset rather than storing null;
                                // otherwise Lock2 keeps the Version's toString form.
                                if (version != null) lock.setSoftwareVersion(version.toString());
                                operate.getHardWareVersion(new FlaggedCallback<Version>() {
                                    @Override
                                    public void onResult(boolean isBleTimeout, Version version) {
                                        if (version != null)
                                            lock.setHardwareVersion(version.toString());
                                        operate.getSerialNumber(new FlaggedCallback<String>() {
                                            @Override
                                            public void onResult(boolean isBleTimeout, String sn) {
                                                lock.setSn(sn);
                                                callback.onResult(lock);
                                            }
                                        }, isSuper);
                                    }
                                }, false);
                            }
                        }, false);
                    }
                }, false);
            }
        }, false);
    }

    /**
     * Same chained pattern, run against the device held in BluetoothConstants.device: type, model,
     * serial, software version, hardware version and manufacturer, in that order. Unlike
     * getLockInfo, a null version is stored explicitly as null. The first five reads pass true,
     * and only the manufacturer read uses isSuper.
     */
    public static void getCardInformation(@NonNull final ResultCallback<CardInformation> callback, final boolean isSuper) {
        final DncpDeviceOperate operate = new DncpDeviceOperate(BluetoothConstants.device);
        final CardInformation information = new CardInformation();
        operate.getType(new FlaggedCallback<String>() {
            @Override
            public void onResult(boolean isBleTimeout, final String type) {
                information.setType(type);
                operate.getModelNumber(new FlaggedCallback<String>() {
                    @Override
                    public void onResult(boolean isBleTimeout, String mode) {
                        information.setMode(mode);
                        operate.getSerialNumber(new FlaggedCallback<String>() {
                            @Override
                            public void onResult(boolean isBleTimeout, String sn) {
                                information.setSn(sn);
                                operate.getSoftWareVersion(new FlaggedCallback<Version>() {
                                    @Override
                                    public void onResult(boolean isBleTimeout, Version softwareVersion) {
                                        information.setSoftwareVersion(softwareVersion == null ? null : softwareVersion.toString());
                                        operate.getHardWareVersion(new FlaggedCallback<Version>() {
                                            @Override
                                            public void onResult(boolean isBleTimeout, Version hardwareVersion) {
                                                information.setHardwareVersion(hardwareVersion == null ? null : hardwareVersion.toString());
                                                operate.getManufacturer(new FlaggedCallback<String>() {
                                                    @Override
                                                    public void onResult(boolean isBleTimeout, String manufacturer) {
                                                        information.setManufacturer(manufacturer);
                                                        callback.onResult(information);
                                                    }
                                                }, isSuper);
                                            }
                                        }, true);
                                    }
                                }, true);
                            }
                        }, true);
                    }
                }, true);
            }

        }, true);
    }

    /**
     * 固件升级
     */

    public static void upgradeAuthenticate(byte[] sessionCode, UUID operatorId, byte[] operatorKey, final ResultCallback<Boolean> callback, boolean isSuper) {
        // Authenticates with LockAction.NONE, so the lock is authorized but not operated before an
        // upgrade. The timeout flag is ignored, and any result other than OK, including null, maps
        // to false. callback must be non-null because it is called unconditionally.
        DncpLockOperate operate = new DncpLockOperate();
        operate.authenticate(operatorId,
                LockInfoCode.LockAuthType.OPERATOR,
                operatorKey,
                sessionCode,
                LockInfoCode.LockAction.NONE,  //升级不做开锁动作
                new FlaggedCallback<OperateResult>() {
                    @Override
                    public void onResult(boolean isBleTimeout, OperateResult result) {
                        callback.onResult(result == OperateResult.OK);
                    }
                },
                isSuper);
    }

    /**
     * 设置orgId 和  管理员的id和密码
     */
    public static void initLock(final UUID serverId, final byte[] sessionCode, int organizationId, String organizationKey, final UUID lockId, final UUID operatorKey, final ResultCallback<InitResult> callback, final boolean isSuper) {
        // Runs two steps in strict order: first the organization info, and only if that returns
        // true, the operator key, both with the same lockId and sessionCode. An organization
        // timeout or failure stops the chain with its own InitResult, and the key step reports
        // timeout, success or failure. The result is unboxed, so it must be non-null when there is
        // no timeout. The first step passes false, and isSuper applies only to the key step. With
        // a null callback both steps still run, but nothing is reported.
        final DncpLockOperate dncpLockOperate = new DncpLockOperate();
        dncpLockOperate.setOrganizationInfo(serverId, organizationId, organizationKey, lockId, sessionCode, new FlaggedCallback<Boolean>() {

            @Override
            public void onResult(boolean isBleTimeout, Boolean result) {
                if (isBleTimeout) {
                    if (callback != null) {
                        callback.onResult(InitResult.RESULT_ORGANIZATION_TIMEOUT);
                    }
                } else if (result) {
                    dncpLockOperate.setOperatorKey(lockId, operatorKey, sessionCode, callback == null ? null : new FlaggedCallback<Boolean>() {

                        @Override
                        public void onResult(boolean isBleTimeout, Boolean result) {
                            if (isBleTimeout) {
                                callback.onResult(InitResult.RESULT_OPERATE_KEY_TIMEOUT);
                            } else if (result) {
                                callback.onResult(InitResult.RESULT_SUCCESS);
                            } else {
                                callback.onResult(InitResult.RESULT_OPERATE_KEY_FAIL);
                            }
                        }
                    }, isSuper);
                } else {
                    if (callback != null) {
                        callback.onResult(InitResult.RESULT_ORGANIZATION_FAIL);
                    }
                }
            }
        }, false);
    }

    /**
     * 超级管理-超级管理无条件重置
     */
    public static void superClear(byte[] sessionCode,
                                  UUID operatorId,
                                  FlaggedCallback<OperateResult> callback,
                                  boolean isSuper) {
        // Uses SUPERADMIN authentication with the fixed key from KeyConstants instead of a
        // per-operator key, together with LockAction.CLEAR; the caller supplies only the session
        // code and operator id.
        DncpLockOperate operate = new DncpLockOperate();
        operate.authenticate(operatorId,
                LockInfoCode.LockAuthType.SUPERADMIN,
                KeyConstants.keyBytes,
                sessionCode,
                LockInfoCode.LockAction.CLEAR,
                callback,
                isSuper);
    }

}
