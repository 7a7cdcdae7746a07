/*
 * Two calls to the authorization service endpoint; each sends one parameter through a new
 * ApiAsyncTask and reports to the callback.
 */
package com.renmevex.sipc.api;

import android.content.Context;

import com.renmevex.sipc.base.UrlProvider;
import com.renmevex.sipc.common.ApiAsyncTask;

import java.util.LinkedHashMap;

public class AuthorizationApi extends UrlProvider {
    public AuthorizationApi(Context context) {
        super(context);
    }

    @Override
    protected String getServiceUrl() {
        return super.getServerUrl() + "/services/AuthorizationService?wsdl";
    }

    /**
     * 获取授权简要信息
     *
     * @param type 授权类型
     */
    public void fetchAuthorizationSimpleInfo(int type, final ApiAsyncTask.ResultCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The type is sent as its decimal string.
        params.put("type", type + "");

        ApiAsyncTask asyncTask = new ApiAsyncTask(
                context,
                15001,
                getServiceUrl(),
                "getAuthroizationSimpleInfo",
                params,
                callback);

        asyncTask.execute();
    }

    /**
     * 获取授权详细信息
     */
    public void fetchAuthorizationInfo(String uuids, final ApiAsyncTask.ResultCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // uuids is passed through unchanged as a single value, so any combining of several ids
        // must already be done by the caller.
        params.put("uuids", uuids);

        ApiAsyncTask asyncTask = new ApiAsyncTask(
                context,
                15002,
                getServiceUrl(),
                "getAuthroizationInfo",
                params,
                callback);

        asyncTask.execute();
    }
}
