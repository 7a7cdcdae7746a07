/*
 * Calls user-related web operations. Login and department lookup go to the UserService endpoint,
 * while getTag goes to TagService on the same server. Each method fills an ordered parameter map
 * and starts an ApiAsyncTask with the six-argument constructor, whose last boolean is true only
 * for login.
 */
package com.renmevex.sipc.api;

import android.content.Context;

import com.renmevex.sipc.base.UrlProvider;
import com.renmevex.sipc.common.ApiAsyncTask;

import java.util.LinkedHashMap;

/**
 * 本app的登陆注册类
 */
public class UserService extends UrlProvider {

    public UserService(Context context) {
        super(context);
    }

    /**
     * @param account
     * @param passWord
     * @param terminalId
     * @param appVersion
     * @param callback
     */
    public void login(String account, String passWord, String terminalId, String appVersion, ApiAsyncTask.ResultCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("account", account);
        params.put("passWord", passWord);
        params.put("terminalId", terminalId);
        params.put("appVersion", appVersion);
        // appType is fixed to "android" and is sent after the four caller values, because
        // LinkedHashMap keeps insertion order.
        params.put("appType", "android");

        new ApiAsyncTask(context, 8001, this.getServiceUrl(), "login", params, callback, true).execute();
    }

    /**
     * @param companyId 公司编号
     * @param callback
     */
    public void getDepartment(int companyId, ApiAsyncTask.ResultCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

        // companyId is sent as its decimal string, so 42 becomes "42".
        params.put("companyId", companyId + "");

        new ApiAsyncTask(context, 8005, getServiceUrl(), "getDepartment",
                params, callback, false).execute();
    }

    /**
     * @param callback
     */
    public void getTag(ApiAsyncTask.ResultCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

        // getTag sends an empty parameter map and goes to TagService rather than the UserService
        // URL from getServiceUrl().
        new ApiAsyncTask(context, 8006, getTagServiceUrl(1), "getTag",
                params, callback, false).execute();
    }

    @Override
    protected String getServiceUrl() {
        return getServerUrl() + "/services/UserService?wsdl";
    }

    /**
     * Builds the TagService URL from the same server base that getServiceUrl uses.
     */
    private String getTagServiceUrl(int p) {
        return getServerUrl() + "/services/TagService?wsdl";
    }
}
