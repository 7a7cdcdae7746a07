/*
 * Queries and registers well lid devices through the WellLidService endpoint. Lookups send plain
 * string parameters for lists, brief info, status, and voltage or signal history. Registration
 * sends a HolesRegisterInfo serialized by JSONUtils.dto2String. Every method builds a fresh
 * ordered map, then creates and executes an ApiAsyncTask with its integer code, the endpoint, the
 * remote operation name and the caller's callback, so results arrive only through that callback.
 */
package com.renmevex.sipc.api;

import android.content.Context;

import com.renmevex.sipc.base.UrlProvider;
import com.renmevex.sipc.common.ApiAsyncTask;
import com.renmevex.sipc.data.hole.HolesRegisterInfo;
import com.renmevex.sipc.util.JSONUtils;

import java.util.LinkedHashMap;

/**
 * Client for the well lid web service; every call here targets the URL from getServiceUrl().
 */
public class WellLidService extends UrlProvider {

    public WellLidService(Context context) {
        super(context);
    }

    @Override
    protected String getServiceUrl() {
        return super.getServerUrl() + "/services/WellLidService?wsdl";
    }

    /**
     * 获取井盖列表
     * @param area
     * @param keyword
     * @param siteId
     * @param index
     * @param number
     * @param callback
     */
    public void getWellLidList(String area,String keyword,int siteId,int index,int number,ApiAsyncTask.ResultCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("area",area);
        // The keyword argument is sent under the key "deviceName", unlike SmartLockService, which
        // sends it as "keyword".
        params.put("deviceName", keyword);
        params.put("siteId", siteId + "");
        params.put("index", index + "");
        params.put("number", number + "");

        new ApiAsyncTask(context, 13001, this.getServiceUrl(), "getWellLidList", params, callback).execute();
    }

    /**
     * 获取井盖设备简要信息
     * @param deviceId
     * @param callback
     */
    public void getWellLidSimpleInfo(String deviceId,ApiAsyncTask.ResultCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // Only the device id is sent, as given; a null id goes into the map as a null value.
        params.put("deviceId",deviceId);

        new ApiAsyncTask(context, 13002, this.getServiceUrl(), "getWellLidSimpleInfo", params, callback).execute();
    }

    /**
     * 获取井盖设备状态列表
     * @param deviceId
     * @param callback
     */
    public void getWellLidStatusList(String deviceId,ApiAsyncTask.ResultCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("deviceId",deviceId);

        // The remote operation is "getStatusList", not the Java method name, so renaming either
        // side must keep this string.
        new ApiAsyncTask(context, 13003, this.getServiceUrl(), "getStatusList", params, callback).execute();
    }

    /**
     * 获取电压历史记录
     * @param deviceId
     * @param datetimeStart
     * @param datetimeEnd
     * @param number
     * @param callback
     */
    public void getVoltageList(String deviceId,String datetimeStart,String datetimeEnd,int number,ApiAsyncTask.ResultCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("deviceId",deviceId);
        // The start and end times pass through unchanged, so callers must already format them the
        // way the server expects.
        params.put("datetimeStart",datetimeStart);
        params.put("datetimeEnd",datetimeEnd);
        params.put("number",number+"");

        new ApiAsyncTask(context, 13004, this.getServiceUrl(), "getVoltageList", params, callback).execute();
    }

    /**
     * 获取信号历史记录
     * @param deviceId
     * @param datetimeStart
     * @param datetimeEnd
     * @param number
     * @param callback
     */
    public void getSignalList(String deviceId,String datetimeStart,String datetimeEnd,int number,ApiAsyncTask.ResultCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("deviceId",deviceId);
        params.put("datetimeStart",datetimeStart);
        params.put("datetimeEnd",datetimeEnd);
        // getSignalList sends the same four keys in the same order as getVoltageList; only the
        // code and operation name differ.
        params.put("number",number+"");

        new ApiAsyncTask(context, 13005, this.getServiceUrl(), "getSignalList", params, callback).execute();
    }

    /**
     * 井盖注册
     * @param wellLidRegisterInfo
     * @param callback
     */
    public void addWellLid(HolesRegisterInfo wellLidRegisterInfo, ApiAsyncTask.ResultCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // The whole registration DTO travels as one string under "wellLidRegisterInfo".
        params.put("wellLidRegisterInfo", JSONUtils.dto2String(wellLidRegisterInfo));

        new ApiAsyncTask(context, 13006, getServiceUrl(), "addWellLid",
                params, callback).execute();
    }
}
