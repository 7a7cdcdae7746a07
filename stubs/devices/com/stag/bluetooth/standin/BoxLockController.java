// Stand-in for a box-lock controller (BLCS, no hardware here): IMEI, versions, four lock slots
// (locks in slots 1 and 2, both shut), slot opening and the registration result.
package com.stag.bluetooth.standin;

import java.nio.charset.StandardCharsets;

final class BoxLockController extends DncpDevice {
    private static final int GET_IMEI = 0x0200;
    private static final int GET_DEVICE_INFO = 0x0201;
    private static final int RETURN_REG_RESULT = 0x0202;
    private static final int OPERATE_SWITCH_LOCK = 0x0203;

    private final String imei;
    private final int present = 0x03;
    private final int[] tongue = {1, 1, 0, 0};
    private boolean registered;

    BoxLockController(String name, String address, int rssi, String imei) {
        super(name, address, rssi);
        this.imei = imei;
    }

    @Override
    protected byte[] answer(int target, int command, byte[] p) {
        switch (command) {
            case GET_IMEI:
                return imei.getBytes(StandardCharsets.US_ASCII);
            case GET_DEVICE_INFO: // slot mask, then tongue, handle, magnetic, magnetic type per slot
                byte[] info = new byte[17];
                info[0] = (byte) present;
                for (int i = 0; i < 4; i++) {
                    info[1 + 4 * i] = (byte) tongue[i];
                }
                return info;
            case RETURN_REG_RESULT:
                registered = p.length == 1 && p[0] == 0;
                return result(registered ? 0 : -1);
            case OPERATE_SWITCH_LOCK: // one bit a slot; every chosen slot must hold a lock
                int mask = p.length == 1 ? p[0] & 0x0F : 0;
                if (mask == 0 || (mask & ~present) != 0) {
                    return result(-1);
                }
                for (int i = 0; i < 4; i++) {
                    if ((mask & 1 << i) != 0) {
                        tongue[i] = 0;
                    }
                }
                return result(0);
            default:
                return info(command, "BLCS", "BLC-4", imei, "STAND-IN", "2.0.1", "1.2");
        }
    }
}
