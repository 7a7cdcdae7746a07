/*
 * Application class that registers the default refresh header and footer when the class loads,
 * publishes itself as a static instance in onCreate, and uploads lock switch results through
 * OperationService. getInstance and getAppContext return the same object and stay null until
 * onCreate has run, so code that reads them earlier, such as LockStatus, fails.
 */
package com.renmevex.sipc.common;

import android.content.Context;

import com.renmevex.sipc.api.OperationService;
import com.renmevex.sipc.data.operation.SwitchLockOperationResult;
import com.renmevex.sipc.util.LogUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;

import org.litepal.LitePalApplication;

/**
 * 应用入口：保存全局的 Application 实例，LitePal 数据库由此获得 Context
 */
public class StermApplication extends LitePalApplication {

    private static StermApplication instance;

    /** 所有 SmartRefreshLayout 共用的默认下拉刷新头和上拉加载尾 */
    static {
        // This runs in the static initializer, before this app's screens create any
        // SmartRefreshLayout. As a result, layouts without their own header or footer get the
        // classic ones.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new ClassicsHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context);
            }
        });
    }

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
        // The record type is the fixed text 智能锁. The outcome is only logged either way, with no
        // retry and no message to the user on failure.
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
