// Stand-in for the logger of the same name in the Bluetooth LE helper library com.stag.bluetooth (not served).
package com.stag.bluetooth.util;

import android.util.Log;

public class LogUtil {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
