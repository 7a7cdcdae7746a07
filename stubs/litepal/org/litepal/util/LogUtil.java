/*
 * Stand-in for LitePal 1.x's org.litepal.util.LogUtil: debug logging through android.util.Log.
 */
package org.litepal.util;

import android.util.Log;

public final class LogUtil {

    private LogUtil() {
    }

    public static void d(String tagName, String message) {
        Log.d(tagName, message);
    }
}
