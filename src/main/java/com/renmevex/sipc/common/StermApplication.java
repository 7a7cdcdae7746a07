package com.renmevex.sipc.common;

import android.content.Context;

import com.renmevex.sipc.api.OperationService;
import com.renmevex.sipc.data.operation.SwitchLockOperationResult;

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

    /** 开关锁结果上传到服务器的操作记录 */
    public void saveSwitchLockResult(SwitchLockOperationResult result) {
        new OperationService(this).uploadOperate(SwitchLockOperationResult.class.getSimpleName(), result,
                new ApiAsyncTask.ResultCallback() {
                    @Override
                    public void onSuccess(int tag, Object obj) {
                    }

                    @Override
                    public void onError(int tag, int errorType) {
                    }
                });
    }
}
