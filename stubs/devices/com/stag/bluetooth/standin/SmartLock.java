// Stand-in for a smart lock (no hardware here), reached through a key (KeyDevice). It keeps its id,
// state (EMPTY / DEPLORED / SERVING), bolt, door-contact type, organisation and operator key, hands
// out a fresh session code with each secure-info read, and checks every authenticate against it.
package com.stag.bluetooth.standin;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

final class SmartLock {
    static final int EMPTY = 0;
    static final int DEPLORED = 1;
    static final int SERVING = 2;
    /** The super administrator's key, the app's KeyConstants.keyBytes. */
    static final byte[] SUPER_KEY = "SEGS-SUPER-KEY-1".getBytes(StandardCharsets.US_ASCII);
    private static final int OPERATOR = 1;
    private static final int SUPERADMIN = 2;
    private static final int UNLOCK = 1;
    private static final int LOCK = 2;
    private static final int CLEAR = 3;
    private static final int OK = 0;
    private static final int ERROR = -1;
    private static final int AUTHENTICATE_FAIL = -50;

    private final SecureRandom random = new SecureRandom();
    private final String serial;
    private byte[] id;
    private int status;
    private boolean locked;
    private byte doorContactType;
    private byte[] orgKey = new byte[16];
    private int orgId;
    private byte[] operatorKey;
    private byte[] session;

    SmartLock(byte[] id, String serial, int status, boolean locked, byte[] operatorKey) {
        this.id = id;
        this.serial = serial;
        this.status = status;
        this.locked = locked;
        this.operatorKey = operatorKey;
    }

    byte[] answer(int command, byte[] p) {
        switch (command) {
            case 0x0701: // set id
                if (p.length != 16) {
                    return DncpDevice.result(ERROR);
                }
                id = p;
                return DncpDevice.result(OK);
            case 0x0710: // secure info: features, indication, status, bolt, id, org, ids, session
                session = new byte[8];
                random.nextBytes(session);
                byte[] info = new byte[48];
                info[0] = 0x1F;
                info[2] = (byte) status;
                info[3] = (byte) (locked ? 1 : 0);
                System.arraycopy(id, 0, info, 4, 16);
                System.arraycopy(orgKey, 0, info, 20, 16);
                info[36] = 0x2C; // secure id 300, little-endian
                info[37] = 0x01;
                info[38] = (byte) orgId;
                info[39] = (byte) (orgId >> 8);
                System.arraycopy(session, 0, info, 40, 8);
                return info;
            case 0x0711:
                return authenticate(p);
            case 0x0712: // organisation: server id, org id, org key under the ORGKEY stream
                if (p.length != 34 || session == null || status == SERVING) {
                    return DncpDevice.result(ERROR);
                }
                orgId = (p[16] & 0xFF) | (p[17] & 0xFF) << 8;
                orgKey = xor(Arrays.copyOfRange(p, 18, 34), stream("ORGKEY", 16));
                status = DEPLORED;
                return DncpDevice.result(OK);
            case 0x0713: // operator key under the OPTKEY stream
                if (p.length != 16 || session == null || status != DEPLORED) {
                    return DncpDevice.result(ERROR);
                }
                operatorKey = xor(p, stream("OPTKEY", 16));
                status = SERVING;
                return DncpDevice.result(OK);
            case 0x0720: // door-contact type, one byte
                return new byte[]{doorContactType};
            case 0x0721:
                if (p.length != 1) {
                    return DncpDevice.result(ERROR);
                }
                doorContactType = p[0];
                return DncpDevice.result(OK);
            case 0x0722: // sensors: handle, tongue (0 = out, locked), door contact (0 = closed)
                return new byte[]{0, (byte) (locked ? 0 : 1), 0};
            default:
                return DncpDevice.info(command, "SLK_CR4", "EGLK8421", serial, "STAND-IN", "1.0.3", "2.1");
        }
    }

    /** operatorId(16) authType action RC4(key ‖ session)(24); the key is not checked on a lock with no operator. */
    private byte[] authenticate(byte[] p) {
        if (p.length != 42 || session == null) {
            return DncpDevice.result(ERROR);
        }
        if (p[16] != OPERATOR && p[16] != SUPERADMIN) {
            return DncpDevice.result(AUTHENTICATE_FAIL);
        }
        byte[] key = p[16] == SUPERADMIN ? SUPER_KEY : status == SERVING ? operatorKey : null;
        if (key != null && !Arrays.equals(Arrays.copyOfRange(p, 18, 42), rc4(concat(key, session), 24))) {
            return DncpDevice.result(AUTHENTICATE_FAIL);
        }
        switch (p[17]) {
            case UNLOCK:
                locked = false;
                break;
            case LOCK:
                locked = true;
                break;
            case CLEAR:
                status = EMPTY;
                orgKey = new byte[16];
                orgId = 0;
                operatorKey = null;
                break;
            default:
                break;
        }
        return DncpDevice.result(OK);
    }

    private byte[] stream(String label, int length) {
        return rc4(concat(label.getBytes(StandardCharsets.US_ASCII), id, session), length);
    }

    private static byte[] xor(byte[] a, byte[] b) {
        byte[] out = new byte[a.length];
        for (int i = 0; i < a.length; i++) {
            out[i] = (byte) (a[i] ^ b[i]);
        }
        return out;
    }

    private static byte[] concat(byte[]... parts) {
        byte[] out = new byte[0];
        for (byte[] part : parts) {
            int at = out.length;
            out = Arrays.copyOf(out, at + part.length);
            System.arraycopy(part, 0, out, at, part.length);
        }
        return out;
    }

    /** The first length bytes of the RC4 keystream for this key. */
    private static byte[] rc4(byte[] key, int length) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xFF)) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[length];
        for (int k = 0, i = 0, j = 0; k < length; k++) {
            i = (i + 1) & 0xFF;
            j = (j + s[i]) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[k] = (byte) s[(s[i] + s[j]) & 0xFF];
        }
        return out;
    }
}
