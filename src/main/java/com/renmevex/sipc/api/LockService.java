/*
 * Fetches a site's lock list from the LockService endpoint under the inherited server URL, passing
 * the site id as the only parameter and reporting the result through the caller's callback.
 */
package com.renmevex.sipc.api;

import android.content.Context;

import com.renmevex.sipc.base.UrlProvider;
import com.renmevex.sipc.common.ApiAsyncTask;

import java.util.LinkedHashMap;

/**
 * 锁相关接口
 */
public class LockService extends UrlProvider {

    public LockService(Context context) {
        super(context);
    }

    /**
     * 获取站点的锁列表
     * @param siteId
     * @param callback
     */
    public void getLockList(int siteId, ApiAsyncTask.ResultCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

        // The int goes as its decimal string, so siteId 12 is sent as "12".
        params.put("siteId", siteId + "");

        new ApiAsyncTask(context, 11000, this.getServiceUrl(), "getLockList", params, callback).execute();
    }


    @Override
    protected String getServiceUrl() {
        return getServerUrl() + "/services/LockService?wsdl";
    }
}
