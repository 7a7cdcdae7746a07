// Stand-in for a well-lid monitor (no hardware here): IMEI and versions.
package com.stag.bluetooth.standin;

import java.nio.charset.StandardCharsets;

final class WellLidMonitor extends DncpDevice {
    private static final int GET_IMEI = 0x0200;

    private final String imei;

    WellLidMonitor(String name, String address, int rssi, String imei) {
        super(name, address, rssi);
        this.imei = imei;
    }

    @Override
    protected byte[] answer(int target, int command, byte[] payload) {
        return command == GET_IMEI ? imei.getBytes(StandardCharsets.US_ASCII)
                : info(command, "WLM", "WLM-1", imei, "STAND-IN", "1.1.0", "1.0");
    }
}
