/*
 * Wraps four SmartLockService operations: a paged, filtered lock list, a brief info lookup by
 * device id, and two registrations. Queries send plain string parameters. Registrations serialize
 * the info DTO with JSONUtils.dto2String and send it under the key "smartLockInfo". Each method
 * creates and executes a new ApiAsyncTask with its own integer code, the endpoint from
 * getServiceUrl, the operation name and the callback.
 */
package com.renmevex.sipc.api;

import android.content.Context;

import com.renmevex.sipc.base.UrlProvider;
import com.renmevex.sipc.common.ApiAsyncTask;
import com.renmevex.sipc.data.smartLock.SmartLockRegisterInfo;
import com.renmevex.sipc.data.smartLock.SmartLockRegisterToBlcsInfo;
import com.renmevex.sipc.util.JSONUtils;

import java.util.LinkedHashMap;

public class SmartLockService extends UrlProvider {

    public SmartLockService(Context context) {
        super(context);
    }

    @Override
    protected String getServiceUrl() {
        return super.getServerUrl() + "/services/SmartLockService?wsdl";
    }

    /**
     * 获取智能锁列表
     * @param area
     * @param keyword
     * @param siteId
     * @param index
     * @param number
     * @param callback
     */
    public void getSmartLockList(String area,String keyword,int siteId,int index,int number,ApiAsyncTask.ResultCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // area and keyword go in as given, and the ints become decimal strings, so siteId 3, index
        // 0 and number 20 are sent as "3", "0" and "20".
        params.put("area",area);
        params.put("keyword", keyword);
        params.put("siteId", siteId + "");
        params.put("index", index + "");
        params.put("number", number + "");

        new ApiAsyncTask(context, 14001, this.getServiceUrl(), "getSmartLockList", params, callback).execute();
    }

    /**
     * 获取智能锁简要信息
     * @param deviceId
     * @param callback
     */
    public void getSmartLockSimpleInfo(String deviceId,ApiAsyncTask.ResultCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("deviceId",deviceId);

        new ApiAsyncTask(context, 14002, this.getServiceUrl(), "getSmartLockSimpleInfo", params, callback).execute();
    }

    /**
     * 智能锁注册
     * @param smartLockInfo
     * @param callback
     */
    public void addSmartLock(SmartLockRegisterInfo smartLockInfo, ApiAsyncTask.ResultCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // addSmartLock and addSmartLockBlcs use the same parameter key and endpoint; only the DTO
        // type and the operation name tell them apart.
        params.put("smartLockInfo", JSONUtils.dto2String(smartLockInfo));

        new ApiAsyncTask(context, 14003, getServiceUrl(), "addSmartLock",
                params, callback).execute();
    }

    /**
     * 智能锁注册到BLCS
     * @param smartLockInfo
     * @param callback
     */
    public void addSmartLockBlcs(SmartLockRegisterToBlcsInfo smartLockInfo, ApiAsyncTask.ResultCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // The BLCS variant takes a SmartLockRegisterToBlcsInfo, so the serialized value comes from
        // that class rather than from SmartLockRegisterInfo.
        params.put("smartLockInfo", JSONUtils.dto2String(smartLockInfo));

        new ApiAsyncTask(context, 14004, getServiceUrl(), "addSmartLockBlcs",
                params, callback).execute();
    }
}
