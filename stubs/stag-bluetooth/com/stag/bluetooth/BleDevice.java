// Stand-in for com.stag.bluetooth (Bluetooth LE helper library, not served): the far end of the
// link. There is no Bluetooth here, so BleManager scans and connects to the stand-in devices of
// stubs/devices (com.stag.bluetooth.standin.StandInDevices) through this interface.
package com.stag.bluetooth;

public interface BleDevice {
    /** How the device notifies the phone, one chunk at a time. */
    interface Link {
        void send(byte[] chunk);
    }

    String getName();

    String getAddress();

    int getRssi();

    void onConnect(Link link);

    /** One frame written by the phone. */
    void onWrite(byte[] data);

    void onDisconnect();
}
