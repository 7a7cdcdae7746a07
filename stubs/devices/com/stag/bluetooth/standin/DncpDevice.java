// Stand-in for the firmware of a DNCP device (no hardware here): it reads the frames the phone
// writes and answers them in the frame format of the stand-in native stack
// (stubs/dncp-native/dncp.c): 0x7E | escaped(src tgt group version type cmd16 len16 payload crc16) | 0x7E,
// big-endian fields, CRC-16/CCITT-FALSE, notified in chunks of 20 bytes.
package com.stag.bluetooth.standin;

import com.stag.bluetooth.BleDevice;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public abstract class DncpDevice implements BleDevice {
    private static final int SYNC = 0x7E;
    private static final int ESC = 0x7D;
    private static final int CHUNK = 20;
    private static final int TYPE_REPLY = 1;
    private static final int TYPE_EVENT = 2;
    /** Information reads 0x0108-0x010d: type, model, serial, manufacturer, software, hardware version. */
    private static final int GET_TYPE = 0x0108;
    private static final int GET_HARDWARE_VERSION = 0x010d;

    private final String name;
    private final String address;
    private final int rssi;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private Link link;
    private int phone;

    protected DncpDevice(String name, String address, int rssi) {
        this.name = name;
        this.address = address;
        this.rssi = rssi;
    }

    /** The reply payload for a command to the given node, or null to leave it unanswered. */
    protected abstract byte[] answer(int target, int command, byte[] payload);

    /** Called once the link is up. */
    protected void connected() {
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public int getRssi() {
        return rssi;
    }

    @Override
    public void onConnect(Link link) {
        this.link = link;
        received.reset();
        connected();
    }

    @Override
    public void onDisconnect() {
        link = null;
    }

    @Override
    public void onWrite(byte[] data) {
        for (byte b : data) {
            if ((b & 0xFF) != SYNC) {
                received.write(b);
            } else if (received.size() > 0) {
                byte[] raw = received.toByteArray();
                received.reset();
                onFrame(raw);
            }
        }
    }

    private void onFrame(byte[] raw) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < raw.length; i++) {
            out.write((raw[i] & 0xFF) == ESC && i + 1 < raw.length ? raw[++i] ^ 0x20 : raw[i]);
        }
        byte[] body = out.toByteArray();
        if (body.length < 11) {
            return;
        }
        int length = (body[7] & 0xFF) << 8 | (body[8] & 0xFF);
        if (body.length != 11 + length || crc16(body, 9 + length)
                != ((body[9 + length] & 0xFF) << 8 | (body[10 + length] & 0xFF))) {
            return;
        }
        phone = body[0];
        int command = (body[5] & 0xFF) << 8 | (body[6] & 0xFF);
        byte[] payload = new byte[length];
        System.arraycopy(body, 9, payload, 0, length);
        byte[] reply = answer(body[1], command, payload);
        if (reply != null) {
            write(body[1], body[2], body[3], TYPE_REPLY, command, reply);
        }
    }

    /** Sends an event from the given node. */
    protected void event(int source, int command, byte[] payload) {
        write(source, 0, 1, TYPE_EVENT, command, payload);
    }

    private void write(int source, int group, int version, int type, int command, byte[] payload) {
        byte[] body = new byte[11 + payload.length];
        body[0] = (byte) source;
        body[1] = (byte) phone;
        body[2] = (byte) group;
        body[3] = (byte) version;
        body[4] = (byte) type;
        body[5] = (byte) (command >> 8);
        body[6] = (byte) command;
        body[7] = (byte) (payload.length >> 8);
        body[8] = (byte) payload.length;
        System.arraycopy(payload, 0, body, 9, payload.length);
        int crc = crc16(body, 9 + payload.length);
        body[9 + payload.length] = (byte) (crc >> 8);
        body[10 + payload.length] = (byte) crc;
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(SYNC);
        for (byte b : body) {
            if ((b & 0xFF) == SYNC || (b & 0xFF) == ESC) {
                frame.write(ESC);
                frame.write(b ^ 0x20);
            } else {
                frame.write(b);
            }
        }
        frame.write(SYNC);
        byte[] bytes = frame.toByteArray();
        for (int i = 0; i < bytes.length && link != null; i += CHUNK) {
            byte[] chunk = new byte[Math.min(CHUNK, bytes.length - i)];
            System.arraycopy(bytes, i, chunk, 0, chunk.length);
            link.send(chunk);
        }
    }

    /**
     * The answer to the device information reads from a node with these values: type, model,
     * serial number, manufacturer, software version, hardware version; null for other commands.
     */
    protected static byte[] info(int command, String... values) {
        int index = command - GET_TYPE;
        if (index < 0 || index > GET_HARDWARE_VERSION - GET_TYPE) {
            return null;
        }
        return values[index].getBytes(StandardCharsets.US_ASCII);
    }

    /** A 16-bit result, little-endian as the app reads it. */
    protected static byte[] result(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    private static int crc16(byte[] data, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int b = 0; b < 8; b++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1 ^ 0x1021) & 0xFFFF : crc << 1 & 0xFFFF;
            }
        }
        return crc;
    }
}
