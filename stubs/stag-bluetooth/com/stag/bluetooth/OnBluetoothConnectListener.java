// Stand-in for com.stag.bluetooth (Bluetooth LE helper library, not served).
package com.stag.bluetooth;

import android.bluetooth.BluetoothDevice;

public interface OnBluetoothConnectListener {
    void onBluetoothConnect(BluetoothDevice device, boolean canReceiveForOnlyOneDevice);

    void onBluetoothDisconnect(BluetoothDevice device);
}
