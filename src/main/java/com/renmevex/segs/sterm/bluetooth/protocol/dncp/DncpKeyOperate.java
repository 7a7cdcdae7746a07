/*
 * Sends commands to a key device over Bluetooth LE and turns each raw reply into a typed result.
 * Every method wraps a KeyInfoCode command and its payload in a BleCommand and sends it with
 * BleRequest, either asynchronously through a FlaggedCallback or blocking through sendSync. Each
 * reply is length-checked before it is parsed, so a timeout or short reply becomes null, false or
 * 0 rather than an exception. Date fields are packed by dateStr2bytes, two hex digits per byte.
 * The offline bill lock payload is RC4-processed only when a password is supplied.
 */
package com.renmevex.segs.sterm.bluetooth.protocol.dncp;

import android.support.annotation.NonNull;

import com.stag.bluetooth.BleRequest;
import com.renmevex.segs.sterm.bluetooth.base.BleCommand;
import com.renmevex.segs.sterm.bluetooth.base.BluetoothConstants;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.cmd.KeyInfoCode;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.model.OfflineLogBaseInfo;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.model.OperateResult;
import com.renmevex.sipc.callback.FlaggedCallback;
import com.renmevex.sipc.util.ByteUtils;
import com.renmevex.sipc.util.DateUtils;
import com.renmevex.sipc.util.encryption.RC4;

import java.util.Date;
import java.util.UUID;

public class DncpKeyOperate extends DncpDeviceOperate {
    /**
     * Fixes the device type passed to the parent as BluetoothConstants.KEY, so the inherited
     * address used by most commands below belongs to a key.
     */
    public DncpKeyOperate() {
        super(BluetoothConstants.KEY);
    }

    /**
     * Sends the UUID as bytes. The callback gets true only when the reply holds at least two bytes
     * that read as the short 0, so a one-byte reply or a timeout reports false.
     */
    public void setId(UUID uuid, @NonNull FlaggedCallback<Boolean> callback, boolean confirm) {
        BleRequest<Boolean> request = new BleRequest<>(
                new BleCommand(KeyInfoCode.DSCP_CMD_KSI_SET_ID, ByteUtils.uuidToBytes(uuid), address),
                confirm,
                new BleRequest.ResponseCallback() {
                    @Override
                    public void onResponse(boolean timeout, byte[] data) {
                        callback.onResult(timeout,
                                !timeout && data != null && data.length >= 2 &&
                                        ByteUtils.bytesToShort(data) == 0
                        );
                    }
                }
        );
        request.setTimeout(300L);
        request.send();
    }

    /**
     * A reply shorter than 16 bytes, the size of a UUID, is reported as null rather than handed to
     * bytesToUuid.
     */
    public void getId(@NonNull FlaggedCallback<UUID> callback, boolean confirm) {
        BleRequest<UUID> request = new BleRequest<>(
                new BleCommand(KeyInfoCode.DSCP_CMD_KSI_GET_ID, address),
                confirm,
                new BleRequest.ResponseCallback() {
                    @Override
                    public void onResponse(boolean timeout, byte[] data) {
                        callback.onResult(timeout,
                                timeout || data == null || data.length < 16 ? null : ByteUtils.bytesToUuid(data)
                        );
                    }
                }
        );
        request.setTimeout(300L);
        request.send();
    }

    /**
     * getEncryptionScheme reports the reply's first byte widened to a short, so callers compare it
     * against these values; 0, its answer on timeout or an empty reply, matches none of them.
     */
    public static final short ENCRYPTION_SCHEME_OPEN = 1;           // 完全开放连接
    public static final short ENCRYPTION_SCHEME_KEY_ID = 2;         // ID+KEY加密
    public static final short ENCRYPTION_SCHEME_OPERATE_KEY = 3;    // 操作者KEY加密

    public void getEncryptionScheme(@NonNull FlaggedCallback<Short> callback, boolean confirm) {
        BleRequest<Short> request = new BleRequest<>(new BleCommand(KeyInfoCode.DSCP_CMD_KSI_GET_ENCRYPTION_SCHEME, address), confirm, new BleRequest.ResponseCallback() {
            @Override
            public void onResponse(boolean timeout, byte[] data) {
                // The cast sign-extends the byte: reply byte 0x02 gives 2, which is
                // ENCRYPTION_SCHEME_KEY_ID.
                callback.onResult(timeout, timeout || data == null || data.length < 1 ? 0 : (short) data[0]);
            }
        });
        request.setTimeout(400L);
        request.send();
    }

    /**
     * Blocking form of getEncryptionScheme for use off the main thread. It waits on sendSync and
     * returns 0 when the result is null or empty, so callers cannot tell a timeout from an empty
     * reply.
     */
    public short getEncryptionSchemeBySync() {
        BleRequest<byte[]> packet = new BleRequest<>(new BleCommand(KeyInfoCode.DSCP_CMD_KSI_GET_ENCRYPTION_SCHEME, address));
        packet.setTimeout(400L);
        byte[] data = packet.sendSync();
        return data != null && data.length >= 1 ? Short.valueOf(data[0]) : 0;
    }

    /**
     * Starts an offline log upload and waits longer than the ID commands. A reply must hold at
     * least 48 bytes before it is passed to OfflineLogBaseInfo.parseOf; anything shorter reports
     * null.
     */
    public void notifyUploadOfflineLog(@NonNull FlaggedCallback<OfflineLogBaseInfo> callback, boolean confirm) {
        BleRequest<OfflineLogBaseInfo> request = new BleRequest<>(new BleCommand(KeyInfoCode.DSCP_CMD_KSI_START_UPLOAD_KEY_OFFLINE_LOG, address), confirm, new BleRequest.ResponseCallback() {
            @Override
            public void onResponse(boolean timeout, byte[] data) {
                callback.onResult(timeout,
                        timeout || data == null || data.length < 48 ? null : OfflineLogBaseInfo.parseOf(data));
            }
        });
        request.setTimeout(800L);
        request.send();
    }

    /**
     * Sends the result code as two bytes from shortToBytes with no response handler, so nothing
     * reports whether the key received it.
     */
    public void replyUploadOfflineLogResult(short result, boolean confirm) {
        new BleRequest<Void>(
                new BleCommand(KeyInfoCode.DSCP_CMD_KSI_UPLOAD_KEY_OFFLINE_LOG,
                        ByteUtils.shortToBytes(result), address)
        ).send();
    }

    /**
     * The status goes out as a single byte, keeping only the low 8 bits of its value. When
     * callback is null no response handler is registered and any reply is dropped.
     */
    public void indicate(KeyInfoCode.IndicateStatus status, FlaggedCallback<OperateResult> callback, boolean confirm) {
        new BleRequest<>(
                new BleCommand(KeyInfoCode.DSCP_CMD_KSI_INDICATE, new byte[]{(byte) status.getValue()}, BluetoothConstants.KEY),
                confirm,
                callback == null ? null : new BleRequest.ResponseCallback() {
                    @Override
                    public void onResponse(boolean timeout, byte[] data) {
                        callback.onResult(timeout,
                                !timeout && data != null ? OperateResult.getOperateResult(ByteUtils.bytesToShort(data)) : null
                        );
                    }
                }
        ).send();
    }

    /**
     * Builds a payload in a fixed order: 8-byte big-endian order ID, hotel UUID (16 bytes), the
     * three dates, key UUID, operator UUID, then a 2-byte big-endian validity. Reordering the
     * arguments to combineByteArray changes what the key reads in each field.
     */
    public void setOfflineBillInfo(long orderId, UUID hotelId, Date beginDateTime, Date endDateTime, Date invalidDateTime,
                                   UUID keyId, UUID operatorId, short validity, FlaggedCallback<OperateResult> callback, boolean confirm) {
        byte[] packet = ByteUtils.combineByteArray(
                ByteUtils.longToByte8BigEndian(orderId),
                ByteUtils.uuidToBytes(hotelId),
                dateStr2bytes(DateUtils.formatDate(beginDateTime,"")),
                dateStr2bytes(DateUtils.formatDate(endDateTime,"")),
                dateStr2bytes(DateUtils.formatDate(invalidDateTime,"")),
                ByteUtils.uuidToBytes(keyId),
                ByteUtils.uuidToBytes(operatorId),
                ByteUtils.shortToBytesBigEndian(validity)
        );
        new BleRequest<>(
                new BleCommand(KeyInfoCode.DSCP_CMD_KSI_SET_OFFLINE_BILL_INFO, packet, BluetoothConstants.KEY),
                confirm,
                callback == null ? null : new BleRequest.ResponseCallback() {
                    @Override
                    public void onResponse(boolean timeout, byte[] data) {
                        // Only the first reply byte is read as the result code; an empty reply
                        // yields null.
                        callback.onResult(timeout,
                                !timeout && data != null && data.length > 0 ? OperateResult.getOperateResult(data[0]) : null
                        );
                    }
                }
        ).send();
    }

    // Parses the string as hex, two digits per byte (BCD for a date's digits, up to 0x99).
    private byte[] dateStr2bytes(String dateStr) {
        // Integer division drops a trailing odd character. For example, "240131" gives {0x24,
        // 0x01, 0x31}, and a non-hex pair makes parseInt throw NumberFormatException.
        byte[] src = new byte[dateStr.length() / 2];
        for (int i = 0; i < src.length; i++) {
            int ref = i * 2;
            src[i] = (byte) Integer.parseInt(dateStr.substring(ref, ref + 2), 16);
        }
        return src;
    }

    /**
     * The 34-byte plaintext is 2 validity bytes followed by two UUIDs. It is RC4-processed with
     * keyPasswd when one is given and sent unchanged when keyPasswd is null.
     */
    public void setOfflineBillLock(short validity, UUID hotelId, UUID keyId, byte[] keyPasswd,
                                   FlaggedCallback<OperateResult> callback, boolean confirm) {
        byte[] packet = ByteUtils.combineByteArray(ByteUtils.shortToBytesBigEndian(validity),
                ByteUtils.uuidToBytes(hotelId), ByteUtils.uuidToBytes(keyId));

        if (keyPasswd != null) {
            packet = RC4.HloveyRC4(packet, keyPasswd);
        }

        new BleRequest<>(
                new BleCommand(KeyInfoCode.DSCP_CMD_KSI_SET_OFFLINE_BILL_LOCK, packet, BluetoothConstants.KEY),
                confirm,
                callback == null ? null : new BleRequest.ResponseCallback() {
                    @Override
                    public void onResponse(boolean timeout, byte[] data) {
                        // The result code sits at index 2 of the reply, so the reply must be
                        // longer than two bytes before it is read; otherwise the callback gets
                        // null.
                        callback.onResult(timeout,
                                !timeout && data != null && data.length > 2 ? OperateResult.getOperateResult(data[2]) : null
                        );
                    }
                }
        ).setTimeout(800L).send();
    }

    /**
     * Blocking twin of setOfflineBillLock: it builds the same payload and reads the same reply
     * byte, returning null on timeout or a reply of two bytes or fewer.
     */
    public OperateResult setOfflineBillLockBySync(short validity, UUID hotelId, UUID keyId, byte[] keyPasswd) {
        byte[] packet = ByteUtils.combineByteArray(ByteUtils.shortToBytesBigEndian(validity),
                ByteUtils.uuidToBytes(hotelId), ByteUtils.uuidToBytes(keyId));

        if (keyPasswd != null) {
            packet = RC4.HloveyRC4(packet, keyPasswd);
        }

        BleRequest<byte[]> cmd = new BleRequest<>(
                new BleCommand(KeyInfoCode.DSCP_CMD_KSI_SET_OFFLINE_BILL_LOCK, packet, BluetoothConstants.KEY)
        );
        cmd.setTimeout(800L);
        byte[] back = cmd.sendSync();
        return back != null && back.length > 2 ? OperateResult.getOperateResult(back[2]) : null;
    }

    /**
     * Packs the begin, end and invalid dates in that order through dateStr2bytes. Success means a
     * reply of at least two bytes reading as the short 0.
     */
    public void setEffectiveTime(Date begin, Date end, Date invalid, FlaggedCallback<Boolean> callback, boolean confirm) {
        byte[] packet = ByteUtils.combineByteArray(
                dateStr2bytes(DateUtils.formatDate(begin,"")),
                dateStr2bytes(DateUtils.formatDate(end,"")),
                dateStr2bytes(DateUtils.formatDate(invalid,""))
        );
        new BleRequest<>(
                new BleCommand(KeyInfoCode.DSCP_CMD_KSI_SET_EFFECTIVE_TIME, packet, address),
                confirm,
                new BleRequest.ResponseCallback() {
                    @Override
                    public void onResponse(boolean timeout, byte[] data) {
                        callback.onResult(timeout,
                                !timeout && data != null && data.length >= 2 && ByteUtils.bytesToShort(data) == 0
                        );
                    }
                }
        ).send();
    }
}
