package com.renmevex.sipc.common;

import android.content.Context;

import com.renmevex.sipc.api.OperationService;
import com.renmevex.sipc.data.operation.SwitchLockOperationResult;
import com.renmevex.sipc.util.LogUtils;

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

    /** 开关锁结果作为操作记录上传到服务器 */
    public void saveSwitchLockResult(SwitchLockOperationResult result) {
        new OperationService(this).uploadOperate("智能锁", result, new ApiAsyncTask.ResultCallback() {
            @Override
            public void onSuccess(int tag, Object obj) {
                LogUtils.d("StermApplication", "uploadOperate: " + obj);
            }

            @Override
            public void onError(int tag, int errorType) {
                LogUtils.d("StermApplication", "uploadOperate failed: " + errorType);
            }
        });
    }
}
