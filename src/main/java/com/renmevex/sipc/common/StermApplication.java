package com.renmevex.sipc.common;

import android.content.Context;

import org.litepal.LitePalApplication;

/**
 * 应用入口：保存全局的 Application 实例，LitePal 数据库由此获得 Context
 */
public class StermApplication extends LitePalApplication {

    private static StermApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static StermApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }
}
