/*
 * Connects the Bluetooth protocol framework to a native DNCP stack that encodes and decodes the
 * frames. packetToBytes hands a packet to native send() and then blocks on sendParseLock until
 * relayToBluetoothAdapter stores the encoded bytes in sendData. parse gathers incoming bytes in
 * recvBuffer, passes the first frame delimited by SYNC bytes to relayToDncpStack, and then reads
 * recvPacket, which onReceive fills. The received command decides the ParseState and any listener
 * callback. initialize() must run before any send or parse, and destroy() releases the native
 * stack.
 */
package com.renmevex.segs.sterm.bluetooth.protocol.dncp;

import android.content.Context;
import android.util.Log;

import com.stag.bluetooth.EventDispatcher;
import com.stag.bluetooth.protocol.BaseProtocol;
import com.stag.bluetooth.protocol.ParseResult;
import com.stag.bluetooth.protocol.ParseState;
import com.stag.bluetooth.util.Logger;
import com.renmevex.segs.sterm.bluetooth.packet.DncpHeader;
import com.renmevex.segs.sterm.bluetooth.packet.DncpPacket;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.cmd.KeyInfoCode;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.model.OfflineLog;
import com.renmevex.sipc.util.ByteUtils;
import com.renmevex.sipc.util.LogUtils;

import java.nio.ByteBuffer;

/**
 * DNCP 协议实现
 */

public class DncpProtocol extends BaseProtocol<DncpPacket,OnDncpEventListener> {
    static { DncpLibrary.load(); }

    private static final String TAG = "DncpProtocol";
    /**
     * Marks both the start and the end of a frame; parse counts these bytes and pairs them to find
     * a frame.
     */
    private static final byte SYNC = 0x7e;
    private static final short BUFFER_SIZE = 512;
    /**
     * Keeps bytes across parse() calls until a whole frame has arrived. A single chunk longer than
     * the 512-byte capacity is never stored.
     */
    private ByteBuffer recvBuffer = ByteBuffer.allocate(BUFFER_SIZE);
    /**
     * Guards the handoff of sendData between packetToBytes, which waits on it, and
     * relayToBluetoothAdapter, which fills it and notifies.
     */
    private Object sendParseLock = new Object();
    private Object recvParseLock = new Object();
    /**
     * Encoded output of the last send; reset to null at the start of each packetToBytes call.
     */
    private byte[] sendData;
    /**
     * Set by onReceive and cleared at the start of each parse call, so parse sees only a packet
     * decoded during that call.
     */
    private DncpPacket recvPacket;
    /**
     * Event type that onReceive stored along with the latest received packet.
     */
    private int eventType;

    public DncpProtocol(Context context) {
        this(context, null);
    }

    public DncpProtocol(Context context, OnDncpEventListener onEventListener) {
        super(context, onEventListener);
    }

    @Override
    public void initialize() {
        // The native environment is set up first, and init() starts the stack after it.
        initNativeEnvironment();
        init();
    }

    @Override
    public void destroy() {
        // Counterpart of initialize(); shuts the native stack down.
        uninit();
    }

    @Override
    public byte[] packetToBytes(DncpPacket packet) {
        sendData = null;
        DncpHeader dncpHeader = packet.getHeader();
        long start = System.currentTimeMillis();
        synchronized (sendParseLock) {
            byte[] payload = packet.getData();
            // A null payload is sent as (null, 0).
            int length = payload == null ? 0 : payload.length;
            // Waits only when native send() reports success. Otherwise sendData stays as reset
            // above, and null is returned.
            if (send(dncpHeader.sourceId, dncpHeader.targetId
                    , dncpHeader.groupId, dncpHeader.version
                    , packet.getCommand(), payload, length)) {
                try {
                    //  等待原生层通过 relayToBluetoothAdapter 回传编码后的数据，最多 50 ms
                    sendParseLock.wait(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        long end = System.currentTimeMillis();
        Log.d("lpq", "packetToBytes: sendData = " + ByteUtils.toString(sendData));
        // Nothing came back from the native stack: there are no bytes to send.
        if (sendData == null) {
            return null;
        }
        String strData = "";
        // Builds the signed decimal values for logging, for example {0x7e, 0xff} gives "126, -1,
        // ".
        for (int i=0; i< sendData.length; i++) {
            strData += sendData[i] +", ";
        }
        LogUtils.d("DncpProtocol: lpq", "packetToBytes: sendData.length = " + sendData.length);
        Log.d("DncpProtocol" + "lpq", "packetToBytes: sendData = " + strData);
        return sendData;
    }

    @Override
    public ParseResult parse(byte[] recvData) {
        Log.d("lpq", "parse: recvData = " + ByteUtils.toString(recvData));
        String strData = "";
        for (int i=0; i< recvData.length; i++) strData += recvData[i] +" ";
        Log.d("DncpProtocol" + "lpq", "parse: recvData = " + strData);
        recvPacket = null;
        ParseResult parseResult = new ParseResult();

        // Buffered bytes that do not begin with SYNC cannot be a frame start, so they are dropped
        // and the buffer always starts at a frame boundary.
        if (recvBuffer.position() > 0 && recvBuffer.get(0) != SYNC) {
            recvBuffer.clear();
        }
        if (recvData.length > recvBuffer.remaining()) {
            //  缓冲区容纳不下，丢弃已缓存的不完整数据
            recvBuffer.clear();
            // Example: a 600-byte chunk exceeds the 512-byte capacity, so it is discarded along
            // with the cleared buffer.
            if (recvData.length > recvBuffer.capacity()) {
                parseResult.setState(ParseState.INCOMPLETE);
                return parseResult;
            }
        }
        recvBuffer.put(recvData);
        byte[] buffer = recvBuffer.array();
        // Copies only the bytes written so far. The backing array past position() still holds
        // bytes from earlier frames.
        buffer = ByteUtils.subBytes(buffer, 0, recvBuffer.position());
        int sync_count = 0;
        for (byte b: buffer) {
            if (b == SYNC) {
                ++sync_count;
            }
        }

        //  至少需要起始和结束两个同步字节才是一个完整的包
        if (sync_count < 2) {
            parseResult.setState(ParseState.INCOMPLETE);
            return parseResult;
        }

        // Only the first complete frame (SYNC, at least one byte, SYNC) goes to the native stack;
        // the bytes after it stay buffered for the next call.
        int end = 0;
        // start follows the latest SYNC, and end is set one past the first SYNC that lies more
        // than one byte after it. Example: 7e 7e 01 7e gives start 0, then 1, then end 4. With
        // only 7e 7e, end stays 0 and the whole buffer is kept.
        for (int i = 0, start = -1; i < buffer.length && end == 0; i++) {
            if (buffer[i] == SYNC) {
                if (start >= 0 && i - start > 1) end = i + 1;
                else start = i;
            }
        }
        // Only the first end bytes of the array form the frame given to the native stack.
        relayToDncpStack(buffer, end);
        try {
            //  等待原生层通过 onReceive 回传解析结果
            Thread.sleep(5);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The packet is attached even when it is null, and the state then marks the result as
        // INCOMPLETE.
        parseResult.setPacket(recvPacket);
        if (recvPacket == null) {
            parseResult.setState(ParseState.INCOMPLETE);
        } else {
            // The event codes 0x8500, 0x8501 and 0x8506 from KeyInfoCode, the offline-log command,
            // and the literal codes 0x8700 and 0x8701 give ACTIVE. The listener call runs later
            // through the EventCallback, and only when a listener is set.
            switch (recvPacket.getCommand()) {
                case KeyInfoCode.DSCP_EVENT_KSI_LOCK_CONNECTED: {//  蓝牙连接锁成功
                    if (haveSetEventListener()) {
                        parseResult.setEventCallback(new EventDispatcher.EventCallback() {
                            @Override
                            public void onEvent() {
                                getEventListener().onDncpLockConnect();
                            }
                        });
                    }
                    parseResult.setState(ParseState.ACTIVE);
                    break;
                }
                case KeyInfoCode.DSCP_EVENT_KSI_LOCK_DISCONNECTED: {//  蓝牙断开锁成功
                    if (haveSetEventListener()) {
                        parseResult.setEventCallback(new EventDispatcher.EventCallback() {
                            @Override
                            public void onEvent() {
                                getEventListener().onDncpLockDisconnect();
                            }
                        });
                    }
                    parseResult.setState(ParseState.ACTIVE);
                    break;
                }
                case KeyInfoCode.DSCP_EVENT_KSI_LOW_POWER: {//  低电量
                    if (haveSetEventListener()) {
                        parseResult.setEventCallback(new EventDispatcher.EventCallback() {
                            @Override
                            public void onEvent() {
                                getEventListener().onDncpLowPower();
                            }
                        });
                    }
                    parseResult.setState(ParseState.ACTIVE);
                    break;
                }
                case KeyInfoCode.DSCP_CMD_KSI_UPLOAD_KEY_OFFLINE_LOG: {//  离线日志记录
                    if (haveSetEventListener()) {
                        // Captured now: a later parse() may replace recvPacket before the callback runs.
                        final DncpPacket log = recvPacket;
                        parseResult.setEventCallback(new EventDispatcher.EventCallback() {
                            @Override
                            public void onEvent() {
                                getEventListener().onDncpRecvOfflineLog(OfflineLog.parseOf(log.getData()));
                            }
                        });
                    }
                    parseResult.setState(ParseState.ACTIVE);
                    break;
                }

                case 0x8700: {//  上锁成功
                    if (haveSetEventListener()) {
                        parseResult.setEventCallback(new EventDispatcher.EventCallback() {
                            @Override
                            public void onEvent() {
                                getEventListener().onDncpLock();
                            }
                        });
                    }
                    parseResult.setState(ParseState.ACTIVE);
                    break;
                }
                case 0x8701: {//  开锁成功
                    if (haveSetEventListener()) {
                        parseResult.setEventCallback(new EventDispatcher.EventCallback() {
                            @Override
                            public void onEvent() {
                                getEventListener().onDncpUnlock();
                            }
                        });
                    }
                    parseResult.setState(ParseState.ACTIVE);
                    break;
                }
                default:
                    // Any other command, such as a reply to a KSI query, is reported as a
                    // response.
                    parseResult.setState(ParseState.RESPOND);
                    break;
            }
            // Code 0x710 is only logged here and does not change the state chosen above.
            if(recvPacket.getCommand() == 0x710){
                Logger.log("zxc","############ IS STATUS PACKET");
            }
        }

        // The frame handed to the native stack is dropped, whether or not a packet came back; the
        // bytes after it, such as the start of the next frame, are kept.
        recvBuffer.clear();
        // Example: a 10-byte buffer with end 6 keeps its last 4 bytes, which always fit because
        // the buffer never exceeds the capacity.
        recvBuffer.put(buffer, end, buffer.length - end);
        return parseResult;
    }

    @Override
    public int getType() {
        return 9;
    }

    /**
     * Stores the encoded frame and wakes the waiting packetToBytes; errno is not read.
     */
    private void relayToBluetoothAdapter(byte[] result, int errno) {
        synchronized (sendParseLock) {
            sendData = result;
            sendParseLock.notify();
        }
    }

    /**
     * Builds the packet from the decoded header fields and replaces recvPacket, which parse reads
     * after its sleep.
     */
    public void onReceive(byte source, byte target, byte groupId, byte version, int eventType, int command, byte[] buffer, int length) {
        recvPacket = new DncpPacket(command, buffer, new DncpHeader(source, target, groupId, version));
        this.eventType = eventType;
    }

    /**
     * Receives the buffered bytes, of which only the first length count as the frame.
     */
    private native void relayToDncpStack(byte[] buffer, int length);

    private native void initNativeEnvironment();

    private native boolean init();

    private native void uninit();

    /**
     * packetToBytes waits for encoded bytes only when this returns true.
     */
    private native boolean send(byte source, byte target
            , byte groupId, byte version, int command, byte[] payload, int length);
}
