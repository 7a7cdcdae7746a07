/*
 * Lists and uploads operation records through the OperationService endpoint. Both methods fill an
 * ordered string map and pass it, together with an operation name and the callback, to a new
 * ApiAsyncTask. The list call sends filter and paging fields, while the upload sends one record
 * serialized by JSONUtils.dto2String.
 */
package com.renmevex.sipc.api;

import android.content.Context;

import com.renmevex.sipc.base.UrlProvider;
import com.renmevex.sipc.common.ApiAsyncTask;
import com.renmevex.sipc.data.operation.SwitchLockOperationResult;
import com.renmevex.sipc.util.JSONUtils;

import java.util.LinkedHashMap;

public class OperationService extends UrlProvider {

    public OperationService(Context context) {
        super(context);
    }

    /**
     * 获取操作记录列表
     * @param area
     * @param siteId
     * @param deviceId
     * @param index
     * @param number
     * @param callback
     */
    public void getOperationList(String area,int siteId,String deviceId,int index,int number,ApiAsyncTask.ResultCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // area and deviceId go in as given, including null, while the int fields become decimal
        // strings; LinkedHashMap keeps this key order for the task.
        params.put("area",area);
        params.put("siteId", siteId + "");
        params.put("deviceId",deviceId); //设备id
        params.put("index", index + "");
        params.put("number", number + "");

        new ApiAsyncTask(context, 5001, this.getServiceUrl(), "getOperationList ", params, callback).execute();
    }


    /**
     * 操作记录上传
     * @param typeName 设备类型
     * @param operate dto
     * @param callback
     */
    public void uploadOperate(String typeName, SwitchLockOperationResult operate, ApiAsyncTask.ResultCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

        params.put("typeName", typeName);
        // The whole SwitchLockOperationResult travels as one string value under "operate", next to
        // the plain typeName.
        params.put("operate", JSONUtils.dto2String(operate));

        new ApiAsyncTask(context, 5002, getServiceUrl(), "uploadOperate", params, callback).execute();
    }

    @Override
    protected String getServiceUrl() {
        return super.getServerUrl() + "/services/OperationService?wsdl";
    }

}
