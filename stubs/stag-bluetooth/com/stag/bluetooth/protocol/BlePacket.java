// Stand-in for com.stag.bluetooth (Bluetooth LE helper library, not served): what BleManager needs
// of a protocol's packet to match a reply to its request and hand the reply's payload on.
package com.stag.bluetooth.protocol;

public interface BlePacket {
    int getCommand();

    byte[] getData();
}
