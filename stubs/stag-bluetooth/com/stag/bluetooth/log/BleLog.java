// Stand-in for the logger of the same name in the Bluetooth LE helper library com.stag.bluetooth (not served).
package com.stag.bluetooth.log;

import android.util.Log;

public class BleLog {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
