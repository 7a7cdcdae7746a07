// Stand-in for the Bluetooth devices in range (no hardware here): what BleManager scans and
// connects to. Two keys (names with "BB" and "MJ", as the app checks), one in a serving lock and
// one in an empty lock, a box-lock controller and a well-lid monitor.
package com.stag.bluetooth.standin;

import com.stag.bluetooth.BleDevice;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public final class StandInDevices {
    /** The serving lock in the BB key. */
    public static final String SERVING_LOCK_ID = "00000000-0000-0000-0000-000000000001";
    /** The serving lock's operator key (a ticket's operateKey). */
    public static final String SERVING_LOCK_OPERATOR_KEY = "5e1f0c3a-8b2d-4c6e-9a7f-0d1e2f3a4b5c";
    public static final String KEY_BB = "02:00:00:00:00:01";
    public static final String KEY_MJ = "02:00:00:00:00:02";
    public static final String BOX_LOCK_CONTROLLER = "02:00:00:00:00:03";
    public static final String WELL_LID_MONITOR = "02:00:00:00:00:04";

    private static List<BleDevice> devices;

    private StandInDevices() {
    }

    public static synchronized List<BleDevice> all() {
        if (devices == null) {
            reset();
        }
        return devices;
    }

    /** Every device back to its first state. */
    public static synchronized void reset() {
        devices = Arrays.<BleDevice>asList(
                new KeyDevice("BB-KEY-0001", KEY_BB, -52, new SmartLock(bytes(SERVING_LOCK_ID),
                        "SN2026000001", SmartLock.SERVING, true, bytes(SERVING_LOCK_OPERATOR_KEY))),
                new KeyDevice("MJ-KEY-0002", KEY_MJ, -61, new SmartLock(bytes("00000000-0000-0000-0000-000000000002"),
                        "SN2026000002", SmartLock.EMPTY, false, null)),
                new BoxLockController("NB-BLCS-0001", BOX_LOCK_CONTROLLER, -67, "860000000000001"),
                new WellLidMonitor("NB-WELL-0001", WELL_LID_MONITOR, -74, "860000000000002"));
    }

    private static byte[] bytes(String uuid) {
        UUID u = UUID.fromString(uuid);
        return ByteBuffer.allocate(16).putLong(u.getMostSignificantBits()).putLong(u.getLeastSignificantBits()).array();
    }
}
