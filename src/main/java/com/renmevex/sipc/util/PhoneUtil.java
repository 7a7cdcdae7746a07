/*
 * Reads a device identifier, preferring the telephony device id and falling back to ANDROID_ID.
 */
package com.renmevex.sipc.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 手机信息工具
 */
public class PhoneUtil {

    /** 手机的 IMEI；读不到时（无权限或无电话模块）用 ANDROID_ID 代替 */
    public static String getPhoneIMEI(Context context) {
        String imei = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = manager.getDeviceId();
        } catch (SecurityException e) {
            LogUtils.d("PhoneUtil", "getPhoneIMEI: " + e.getMessage());
        }
        if (TextUtils.isEmpty(imei)) {
            // This branch is also taken when getDeviceId returns null or an empty string.
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei;
    }
}
