/*
 * Client wrappers for the alarm service. Each method packs its arguments into an ordered string
 * map, creates an ApiAsyncTask for one named remote operation at the endpoint from getServiceUrl,
 * and starts it. The response reaches the caller only through the supplied callback. Nothing is
 * stored between calls, and context is inherited from UrlProvider.
 */
package com.renmevex.sipc.api;

import android.content.Context;

import com.renmevex.sipc.base.UrlProvider;
import com.renmevex.sipc.common.ApiAsyncTask;
import com.renmevex.sipc.util.LogUtils;

import java.util.LinkedHashMap;

public class AlarmApi extends UrlProvider {
    public AlarmApi(Context context) {
        super(context);
    }


    @Override
    protected String getServiceUrl() {
        // The endpoint is the base server URL plus the alarm service path with a ?wsdl query, and
        // every method here targets it.
        return super.getServerUrl() + "/services/AlarmService?wsdl";
    }

    // 获取未处理的报警列表
    public void  listUnsolvedAlarms(String area, String site,
                                                 int siteId, String deviceId,
                                                 int index, int number, final ApiAsyncTask.ResultCallback callback) {
            // Parameters go into a LinkedHashMap so they keep insertion order: area, site, siteId,
            // deviceId, index, number. Numbers become decimal strings through concatenation. Note
            // that deviceId + "" turns a null id into the text "null", whereas listAlarmBriefs
            // puts deviceId in as is.
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("area", area);
            params.put("site", site);
            params.put("siteId", siteId + "");
            params.put("deviceId", deviceId + "");
            params.put("index", index + "");
            params.put("number", number + "");
            ApiAsyncTask asyncTask = new ApiAsyncTask(
                    context,
                    3003,
                    getServiceUrl(),
                    "getAlarmUnsolvedList",
                    params,
                    callback);
        asyncTask.execute();
    }

    // 获取摘要报警数据列表
    public void  listAlarmBriefs(String area, int siteId, String deviceId, int index,
                                               int number, final ApiAsyncTask.ResultCallback callback) {

        LogUtils.d("AlarmManager: dev", "getOrderUndoList: area = " + area + " siteId = " + siteId + " deviceId = " + deviceId +
                " index = " + index + " number = " + number);

        // Same shape as listUnsolvedAlarms but without site, and it uses the operation name
        // getAlarmBriefList.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("area", area);
        params.put("siteId", siteId + "");
        params.put("deviceId", deviceId);
        params.put("index", index + "");
        params.put("number", number + "");
        ApiAsyncTask asyncTask = new ApiAsyncTask(
                context,
                3004,
                getServiceUrl(),
                "getAlarmBriefList",
                params,
                callback);
        asyncTask.execute();
    }

    // 获取报警统计数据
    public void fetchAlarmStatistics(int typeListSize, final ApiAsyncTask.ResultCallback callback) {
        // Sends only typeListSize, converted to its decimal string.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("typeListSize", typeListSize + "");
        ApiAsyncTask asyncTask = new ApiAsyncTask(
                context,
                3005,
                getServiceUrl(),
                "getAlarmStatistics",
                params,
                callback);
        asyncTask.execute();
    }

    // 修改报警状态
    public void updateAlarmStatus(
            int alarmId, int status, String statusDesc,
            final ApiAsyncTask.ResultCallback callback) {


        // statusDesc is put in as given, so a null description stays null in the map, while
        // alarmId and status are converted to text.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("alarmId", alarmId + "");
        params.put("status", status + "");
        params.put("statusDesc", statusDesc);

        ApiAsyncTask asyncTask = new ApiAsyncTask(
                context,
                3006,
                getServiceUrl(),
                "setAlarm",
                params,
                callback);
        asyncTask.execute();
    }

    // 获取单个报警详细信息
    public void fetchAlarmDetails(int alarmId, final ApiAsyncTask.ResultCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("alarmId", alarmId + "");

        ApiAsyncTask asyncTask = new ApiAsyncTask(
                context,
                3007,
                getServiceUrl(),
                "getAlarmDetails",
                params,
                callback);
        asyncTask.execute();
    }

    // 分页获取新报警列表
    public void fetchNewAlarms(int index, int number, final ApiAsyncTask.ResultCallback callback) {
        // Paging only: index and number are the only parameters, both sent as decimal strings.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("index", index + "");
        params.put("number", number + "");

        ApiAsyncTask asyncTask = new ApiAsyncTask(
                context,
                3008,
                getServiceUrl(),
                "getNewAlarm",
                params,
                callback);
        asyncTask.execute();
    }

}
