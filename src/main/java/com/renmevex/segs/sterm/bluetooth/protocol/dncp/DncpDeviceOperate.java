/*
 * Sends DNCP requests to one fixed node and turns each reply into a typed result for a
 * FlaggedCallback. Every public method goes through request, which wraps the command code and
 * payload in a BleCommand for this instance's node and sends it as a BleRequest with the caller's
 * confirm flag. Text queries decode the reply as US-ASCII, version and device-info queries build
 * objects from the raw bytes, and the two control commands report only whether the reply carried a
 * zero status. On a timeout or a null reply the result is null or false; the timeout flag tells
 * these two cases apart.
 */
package com.renmevex.segs.sterm.bluetooth.protocol.dncp;

import com.renmevex.segs.sterm.bluetooth.base.BleCommand;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.cmd.BlcsDeviceCode;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.model.Version;
import com.renmevex.sipc.callback.FlaggedCallback;
import com.renmevex.sipc.data.blcs.DeviceInfoBean;
import com.renmevex.sipc.util.ByteUtils;
import com.stag.bluetooth.BleRequest;

import java.nio.charset.StandardCharsets;

/**
 * 一个 DNCP 节点的通用操作：设备信息、版本、IMEI，以及箱锁控制器的开锁和注册结果
 */
public class DncpDeviceOperate {
    /** 设备信息查询 0x0108-0x010b，版本查询见 BlcsDeviceCode */
    private static final int GET_TYPE = 0x0108;
    private static final int GET_MODEL_NUMBER = 0x0109;
    private static final int GET_SERIAL_NUMBER = 0x010a;
    private static final int GET_MANUFACTURER = 0x010b;

    /**
     * Target node of every command this instance sends. The constructor sets it, but the field is
     * protected and not final, so subclasses and classes in this package can reassign it.
     */
    protected byte address;

    public DncpDeviceOperate(byte address) {
        this.address = address;
    }

    public void getType(FlaggedCallback<String> callback, boolean confirm) {
        requestText(GET_TYPE, callback, confirm);
    }

    public void getModelNumber(FlaggedCallback<String> callback, boolean confirm) {
        requestText(GET_MODEL_NUMBER, callback, confirm);
    }

    public void getSerialNumber(FlaggedCallback<String> callback, boolean confirm) {
        requestText(GET_SERIAL_NUMBER, callback, confirm);
    }

    public void getManufacturer(FlaggedCallback<String> callback, boolean confirm) {
        requestText(GET_MANUFACTURER, callback, confirm);
    }

    public void getSoftwareVersion(FlaggedCallback<String> callback, boolean confirm) {
        requestText(BlcsDeviceCode.GET_SOFTWARE_VERSION, callback, confirm);
    }

    public void getHardwareVersion(FlaggedCallback<String> callback, boolean confirm) {
        requestText(BlcsDeviceCode.GET_HARDWARE_VERSION, callback, confirm);
    }

    public void getImei(FlaggedCallback<String> callback, boolean confirm) {
        requestText(BlcsDeviceCode.GET_IMEI, callback, confirm);
    }

    /**
     * Sends the same command as getSoftwareVersion and differs only in decoding: Version trims
     * surrounding whitespace and control characters, while the String variant keeps them.
     */
    public void getSoftWareVersion(final FlaggedCallback<Version> callback, boolean confirm) {
        request(BlcsDeviceCode.GET_SOFTWARE_VERSION, new byte[0], new BleRequest.ResponseCallback() {
            @Override
            public void onResponse(boolean timeout, byte[] data) {
                callback.onResult(timeout, timeout || data == null ? null : new Version(data));
            }
        }, confirm);
    }

    public void getHardWareVersion(final FlaggedCallback<Version> callback, boolean confirm) {
        request(BlcsDeviceCode.GET_HARDWARE_VERSION, new byte[0], new BleRequest.ResponseCallback() {
            @Override
            public void onResponse(boolean timeout, byte[] data) {
                callback.onResult(timeout, timeout || data == null ? null : new Version(data));
            }
        }, confirm);
    }

    /**
     * The result is whatever DeviceInfoBean.parseData returns for the raw reply. It is called only
     * when a reply arrived before the timeout.
     */
    public void getDeviceInfo(final FlaggedCallback<DeviceInfoBean> callback, boolean confirm) {
        request(BlcsDeviceCode.GET_DEVICE_INFO, new byte[0], new BleRequest.ResponseCallback() {
            @Override
            public void onResponse(boolean timeout, byte[] data) {
                callback.onResult(timeout, timeout || data == null ? null : new DeviceInfoBean().parseData(data));
            }
        }, confirm);
    }

    /** lockMask 每一位对应一个锁位 */
    public void operateSwitchLock(byte lockMask, FlaggedCallback<Boolean> callback, boolean confirm) {
        // The mask goes out as the single payload byte. The result is true only for a zero status
        // reply, as decided in requestOk.
        requestOk(BlcsDeviceCode.OPERATE_SWITCH_LOCK, new byte[]{lockMask}, callback, confirm);
    }

    public void returnRegResult(byte result, FlaggedCallback<Boolean> callback, boolean confirm) {
        requestOk(BlcsDeviceCode.RETURN_REG_RESULT, new byte[]{result}, callback, confirm);
    }

    /**
     * Shared path of all text queries. It sends an empty payload and decodes the reply as US-ASCII
     * without trimming, so any padding the device sends stays in the string.
     */
    private void requestText(int command, final FlaggedCallback<String> callback, boolean confirm) {
        request(command, new byte[0], new BleRequest.ResponseCallback() {
            @Override
            public void onResponse(boolean timeout, byte[] data) {
                callback.onResult(timeout, timeout || data == null ? null : new String(data, StandardCharsets.US_ASCII));
            }
        }, confirm);
    }

    /**
     * The result is true only when there was no timeout and the reply has at least two bytes whose
     * ByteUtils.bytesToShort value is 0. A one-byte or empty reply gives false without being
     * decoded, just like a nonzero status.
     */
    private void requestOk(int command, byte[] payload, final FlaggedCallback<Boolean> callback, boolean confirm) {
        request(command, payload, new BleRequest.ResponseCallback() {
            @Override
            public void onResponse(boolean timeout, byte[] data) {
                callback.onResult(timeout, !timeout && data != null && data.length >= 2 && ByteUtils.bytesToShort(data) == 0);
            }
        }, confirm);
    }

    private void request(int command, byte[] payload, BleRequest.ResponseCallback callback, boolean confirm) {
        new BleRequest<>(new BleCommand(command, payload, address), confirm, callback).send();
    }
}
