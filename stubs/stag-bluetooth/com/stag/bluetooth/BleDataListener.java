// Stand-in for com.stag.bluetooth (Bluetooth LE helper library, not served).
package com.stag.bluetooth;

/** Sees every frame written to the device and every chunk it notifies. */
public interface BleDataListener {
    void onDataSent(byte[] data);

    void onDataReceived(byte[] data);
}
