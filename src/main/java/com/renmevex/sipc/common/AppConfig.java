/*
 * Keeps the server address in a private preferences file and reads the current account from
 * UserUtils.
 */
package com.renmevex.sipc.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.renmevex.sipc.data.bean.login.UserInfoBean;
import com.renmevex.sipc.util.UserUtils;

/**
 * 应用配置：服务器地址保存在 SharedPreferences 中
 */
public class AppConfig {

    private static final String PREFS = "app_config";
    private static final String KEY_SERVER_URL = "server_url";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** 服务器地址，如 http://host:port（不带结尾的 /），未设置时为空 */
    public static String getServerUrl(Context context) {
        return prefs(context).getString(KEY_SERVER_URL, "");
    }

    public static void setServerUrl(Context context, String serverUrl) {
        // apply updates the in-memory value at once and writes to disk in the background, so
        // getServerUrl sees the new address immediately.
        prefs(context).edit().putString(KEY_SERVER_URL, serverUrl).apply();
    }

    /** 当前登录用户的账号 */
    public static String getUsername(Context context) {
        UserInfoBean user = UserUtils.getCurrentUserInfo();
        // Returns an empty string, not null, when no user is set.
        return user == null ? "" : user.getAccount();
    }
}
