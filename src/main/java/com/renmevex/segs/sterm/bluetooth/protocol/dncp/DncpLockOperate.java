/*
 * Sends lock commands, each identified by a numeric code, and decodes the replies into typed
 * results for a FlaggedCallback. Plain getters and setters target the inherited address, while the
 * key setup and authentication commands target BluetoothConstants.LOCK. Three setup methods share
 * one way of building their payload: a six-character ASCII tag, a UUID and a nonce are joined,
 * passed through RC4.HloveyRC4 with a length argument, and then combined with a key by
 * RC4.getResult. Most replies are read as a short where 0 means success. setOrganizationInfo and
 * setOperatorKey count any reply as success except -50 and -1.
 */
package com.renmevex.segs.sterm.bluetooth.protocol.dncp;

import android.support.annotation.NonNull;

import com.stag.bluetooth.BleRequest;
import com.stag.bluetooth.log.BleLog;
import com.renmevex.segs.sterm.bluetooth.base.BleCommand;
import com.renmevex.segs.sterm.bluetooth.base.BluetoothConstants;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.cmd.LockInfoCode;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.model.ConfigureInfo;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.model.LockSecureInfo;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.model.OperateResult;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.model.SensorStatus;
import com.renmevex.sipc.callback.FlaggedCallback;
import com.renmevex.sipc.util.ByteUtils;
import com.renmevex.sipc.util.encryption.RC4;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.UUID;

public class DncpLockOperate extends DncpDeviceOperate {
    /**
     * Passes BluetoothConstants.LOCK to the parent as the device type.
     */
    public DncpLockOperate() {
        super(BluetoothConstants.LOCK);
    }

    /**
     * Logs whether the reply timed out and its bytes before parsing. Any non-null reply, even an
     * empty one, is passed whole to LockSecureInfo.getLockSecureInfo, so length handling rests
     * there.
     */
    public void getSecureInfo(@NonNull FlaggedCallback<LockSecureInfo> callback, boolean confirm) {
        new BleRequest<>(
                new BleCommand(1808, address),
                confirm,
                new BleRequest.ResponseCallback() {
                    @Override
                    public void onResponse(boolean timeout, byte[] data) {
                        BleLog.debug("", "############ STATUS DATA " + (timeout ? "TIMEOUT" : "NO-TIMEOUT") + " " +
                                (data == null ? "NULL" : (data.length == 0 ? "len is 0": ByteUtils.toString(data))));

                        callback.onResult(timeout,
                                timeout || data == null ? null : LockSecureInfo.getLockSecureInfo(data)
                        );
                    }
                }
        ).send();
    }

    /**
     * Decodes the whole reply into a String using the platform default charset. A timeout or null
     * reply gives null.
     */
    public void getName(@NonNull FlaggedCallback<String> callback, boolean confirm) {
        new BleRequest<>(
                new BleCommand(1794, address),
                confirm,
                new BleRequest.ResponseCallback() {
                    @Override
                    public void onResponse(boolean timeout, byte[] data) {
                        String back = null;
                        if (!timeout && data != null) {
                            ByteBuffer bb = ByteBuffer.wrap(data);
                            back = new String(bb.array()).replaceAll("", "");
                        }

                        callback.onResult(timeout, back);
                    }
                }
        ).send();
    }

    /**
     * The name is encoded with the platform default charset and must be non-null, since getBytes
     * is called on it before anything is sent.
     */
    public void setName(String name, FlaggedCallback<Boolean> callback, boolean confirm) {
        new BleRequest<>(
                new BleCommand(1795, name.getBytes(), address),
                confirm,
                callback == null ? null : new BleRequest.ResponseCallback() {
                    @Override
                    public void onResponse(boolean timeout, byte[] data) {
                        callback.onResult(timeout,
                                !timeout && data != null && ByteUtils.bytesToShort(data) == 0
                        );
                    }
                }
        ).send();
    }

    /**
     * The content is "SUPKEY" (6 bytes), the server UUID (16 bytes) and the nonce. It is
     * transformed by HloveyRC4 with argument 16 and then by RC4.getResult with the supplied key.
     */
    public void setSuperKey(UUID currentServerId, byte[] key, byte[] nonce,
                            FlaggedCallback<Boolean> callback, boolean confirm) {
        byte[] content = ByteUtils.combineByteArray("SUPKEY".getBytes(), ByteUtils.uuidToBytes(currentServerId), nonce);
        content = RC4.HloveyRC4(content, 16);

        byte[] kBytes = RC4.getResult(content, key);
        // Two zero bytes are placed ahead of the processed key material in the packet.
        byte[] packet = ByteUtils.combineByteArray(new byte[2], kBytes);

        new BleRequest<>(
                new BleCommand(1812, packet, BluetoothConstants.LOCK),
                confirm,
                callback == null ? null : new BleRequest.ResponseCallback() {
                    @Override
                    public void onResponse(boolean timeout, byte[] data) {
                        callback.onResult(timeout,
                                !timeout && data != null && ByteUtils.bytesToShort(data) == 0
                        );
                    }
                }
        ).send();
    }

    /**
     * Unlike the key device's getId, there is no length check here, so any non-null reply is
     * handed to bytesToUuid.
     */
    public void getId(@NonNull FlaggedCallback<UUID> callback, boolean confirm) {
        new BleRequest<>(
                new BleCommand(1792, address),
                confirm,
                new BleRequest.ResponseCallback() {
                    @Override
                    public void onResponse(boolean timeout, byte[] data) {
                        callback.onResult(timeout,
                                timeout || data == null ? null : ByteUtils.bytesToUuid(data)
                        );
                    }
                }
        ).send();
    }

    public void setId(UUID uuid, FlaggedCallback<Boolean> callback, boolean confirm) {
        new BleRequest<>(
                new BleCommand(1793, ByteUtils.uuidToBytes(uuid), address),
                confirm,
                callback == null ? null : new BleRequest.ResponseCallback() {
                    @Override
                    public void onResponse(boolean timeout, byte[] data) {
                        callback.onResult(timeout,
                                !timeout && data != null && ByteUtils.bytesToShort(data) == 0
                        );
                    }
                }
        ).send();
    }

    /**
     * The payload is the time as 8 bytes from longToBytes followed by the encoded info string. If
     * encoding fails, the callback gets (false, false), meaning no timeout but failure, and no
     * command is sent.
     */
    public void setOperateInfo(String info, long time, FlaggedCallback<Boolean> callback, boolean confirm) {
        byte[] send = null;
        try {
            send = ByteUtils.combineByteArray(ByteUtils.longToBytes(time), info.getBytes(""));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(false, false);
            }
            return;
        }

        new BleRequest<>(
                new BleCommand(1827, send, address),
                confirm,
                callback == null ? null : new BleRequest.ResponseCallback() {
                    @Override
                    public void onResponse(boolean timeout, byte[] data) {
                        callback.onResult(timeout,
                                !timeout && data != null && ByteUtils.bytesToShort(data) == 0
                        );
                    }
                }
        ).send();
    }

    /**
     * The content is "ORGKEY", the lock UUID and the nonce, processed by HloveyRC4 and then keyed
     * by orgUuid. That string is parsed by UUID.fromString, which throws IllegalArgumentException
     * before sending if it is malformed.
     */
    public void setOrganizationInfo(UUID currentServerId, int orgType, String orgUuid, UUID lockId, byte[] nonce,
                                    FlaggedCallback<Boolean> callback, boolean confirm) {
        byte[] content = ByteUtils.combineByteArray("ORGKEY".getBytes(), ByteUtils.uuidToBytes(lockId), nonce);
        content = RC4.HloveyRC4(content, 16);

        content = RC4.getResult(content, ByteUtils.uuidToBytes(UUID.fromString(orgUuid)));
        // The packet is the server UUID (16 bytes), then orgType reduced to its low byte and sent
        // as a two-byte short, then the content. For example, orgType 0x1FF becomes 255.
        byte[] send = ByteUtils.combineByteArray(ByteUtils.uuidToBytes(currentServerId),
                ByteUtils.shortToBytes((short) (orgType & 0xFF)), content);

        BleRequest<byte[]> packet = new BleRequest<>(
                new BleCommand(1810, send, BluetoothConstants.LOCK),
                confirm,
                callback == null ? null : new BleRequest.ResponseCallback() {
                    @Override
                    public void onResponse(boolean timeout, byte[] data) {
                        // Success is judged by exclusion: only the statuses -50 and -1 count as
                        // failure, so any other short, including nonzero ones, reports true.
                        callback.onResult(timeout,
                                !timeout && data != null && ByteUtils.bytesToShort(data) != -50 &&
                                        ByteUtils.bytesToShort(data) != -1
                        );
                    }
                }
        );

        packet.setRetryCount(1);
        packet.send();
    }

    /**
     * The content is "OPTKEY", the lock UUID and the nonce, processed by HloveyRC4 and then keyed
     * by the operator key's 16 bytes. It is sent with a timeout of 1000 and a retry count of 1. It
     * uses the same -50/-1 success rule as setOrganizationInfo.
     */
    public void setOperatorKey(UUID lockId, UUID operatorKey, byte[] nonce,
                               FlaggedCallback<Boolean> callback, boolean confirm) {
        byte[] content = ByteUtils.combineByteArray("OPTKEY".getBytes(), ByteUtils.uuidToBytes(lockId), nonce);
        content = RC4.HloveyRC4(content, 16);

        content = RC4.getResult(content, ByteUtils.uuidToBytes(operatorKey));
        new BleRequest<>(
                new BleCommand(1811, content, BluetoothConstants.LOCK),
                confirm,
                callback == null ? null : new BleRequest.ResponseCallback() {
                    @Override
                    public void onResponse(boolean timeout, byte[] data) {
                        callback.onResult(timeout,
                                !timeout && data != null && ByteUtils.bytesToShort(data) != -50 &&
                                        ByteUtils.bytesToShort(data) != -1    );
                    }
                }
        ).setTimeout(1000L).setRetryCount(1).send();
    }

    /**
     * The key and nonce are joined and processed by HloveyRC4 with argument 24. The result is
     * prefixed with the server UUID, then one byte each for the auth type and the action. The
     * reply must exceed one byte to be read as a short status.
     */
    public void authenticate(UUID currentServerId, LockInfoCode.LockAuthType authType, byte[] key, byte[] nonce,
                             LockInfoCode.LockAction action, FlaggedCallback<OperateResult> callback, boolean confirm) {
        byte[] data = ByteUtils.combineByteArray(key, nonce);
        data = RC4.HloveyRC4(data, 24);

        data = ByteUtils.combineByteArray(ByteUtils.uuidToBytes(currentServerId),
                new byte[]{(byte) authType.getValue(), (byte) action.getValue()}, data);
        new BleRequest<>(
                new BleCommand(1809, data, BluetoothConstants.LOCK),
                confirm,
                callback == null ? null : new BleRequest.ResponseCallback() {
                    @Override
                    public void onResponse(boolean timeout, byte[] data) {
                        callback.onResult(timeout,
                                !timeout && data != null && data.length > 1 ?
                                        OperateResult.getOperateResult(ByteUtils.bytesToShort(data)) : null
                        );
                    }
                }
        ).send();
    }

    /**
     * A reply shorter than three bytes reports null instead of being passed to
     * SensorStatus.getSensorStatus.
     */
    public void getSensorStatus(@NonNull FlaggedCallback<SensorStatus> callback, boolean confirm) {
        new BleRequest<>(
                new BleCommand(1826, BluetoothConstants.LOCK),
                confirm,
                new BleRequest.ResponseCallback() {
                    @Override
                    public void onResponse(boolean timeout, byte[] data) {
                        callback.onResult(timeout,
                                timeout || data == null || data.length < 3 ? null : SensorStatus.getSensorStatus(data)
                        );
                    }
                }
        ).send();
    }

    /**
     * A timeout or null reply also reports UNSUPPORT. For any reply length other than two, only
     * the first byte is mapped through ConfigureInfo.getConfigureInfo.
     */
    public void getDoorContactType(@NonNull FlaggedCallback<ConfigureInfo> callback, boolean confirm) {
        new BleRequest<>(
                new BleCommand(1824, BluetoothConstants.LOCK),
                confirm,
                new BleRequest.ResponseCallback() {
                    @Override
                    public void onResponse(boolean timeout, byte[] data) {
                        // A two-byte reply means the lock does not support this setting.
                        callback.onResult(timeout,
                                !timeout && data != null && data.length != 2 ?
                                        ConfigureInfo.getConfigureInfo(data[0]) : ConfigureInfo.UNSUPPORT
                        );
                    }
                }
        ).send();
    }

    public void setDoorContactType(ConfigureInfo type, FlaggedCallback<Boolean> callback, boolean confirm) {
        // One byte, the type's value, as getDoorContactType reads it back.
        byte[] bytes = new byte[]{type.getValue()};
        new BleRequest<>(
                new BleCommand(1825, bytes, BluetoothConstants.LOCK),
                confirm,
                callback == null ? null : new BleRequest.ResponseCallback() {
                    @Override
                    public void onResponse(boolean timeout, byte[] data) {
                        // Success means the reply reads as the short 0.
                        callback.onResult(timeout,
                                !timeout && data != null && ByteUtils.bytesToShort(data) == 0
                        );
                    }
                }
        ).send();
    }
}
