/*
 * Writes debug log lines and puts the text "null" in place of a null message.
 */
package com.renmevex.sipc.util;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, msg == null ? "null" : msg);
    }
}
