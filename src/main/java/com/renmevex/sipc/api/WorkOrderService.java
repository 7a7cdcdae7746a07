/*
 * Reads and changes repair work orders through the WorkOrderService endpoint. It lists orders,
 * creates one from an Order DTO, sets an order's status, lists statuses for a user and fetches one
 * order's details. Each method fills an ordered string map, turning ints into decimal text and the
 * Order into a string with JSONUtils.dto2String. It then creates and executes a new ApiAsyncTask
 * with its code, the endpoint, the operation name and the callback.
 */
package com.renmevex.sipc.api;

import android.content.Context;

import com.renmevex.sipc.base.UrlProvider;
import com.renmevex.sipc.common.ApiAsyncTask;
import com.renmevex.sipc.data.alarm.Order;
import com.renmevex.sipc.util.JSONUtils;
import com.renmevex.sipc.util.LogUtils;

import java.util.LinkedHashMap;

/**
 * 维修记录接口
 */
public class WorkOrderService extends UrlProvider {

    public WorkOrderService(Context context) {
        super(context);
    }

    /**
     * 获取工单列表
     *
     * @param status   维修状态
     * @param area     地域
     * @param site     站点名称
     * @param siteId   站点id
     * @param deviceId 设备id
     * @param userId   工单人员id
     * @param index    起始id
     * @param number   获取工单数目
     * @param callback
     */
    public void getOrderUndoList(int status, String area, String site, int siteId, String deviceId, int userId,
                                 int index, int number,
                                 ApiAsyncTask.ResultCallback callback) {
        // Logs the query inputs before the request; null strings appear as "null".
        LogUtils.d("WorkOrderManager: jdx", "getOrderUndoList: status = "+status+ " area = "+area+ " site = "+site+
        " siteId = "+siteId+ " deviceId = "+deviceId+ " index = "+index+ " number = "+number);
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // Eight parameters go in this fixed order, with status, siteId, userId, index and number
        // as decimal strings, so status 1 and index 0 become "1" and "0".
        params.put("status", status + "");  //维修状态
        params.put("area", area);   //区域
        params.put("site", site); //站点名称
        params.put("siteId", siteId + "");
        params.put("deviceId", deviceId);
        params.put("userId", userId + "");  //工单人员id
        params.put("index", index + "");    //起始id
        params.put("number", number + "");  //获取工单数目

        new ApiAsyncTask(context, 10000, this.getServiceUrl(), "getOrderUndoList", params, callback).execute();
    }

    /**
     * 故障上报
     *
     * @param orderCreateInfo
     * @param callback
     */
    public void createOrder(Order orderCreateInfo, ApiAsyncTask.ResultCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // The whole Order is serialized into the single value "orderCreateInfo".
        params.put("orderCreateInfo", JSONUtils.dto2String(orderCreateInfo));

        new ApiAsyncTask(context, 10001, getServiceUrl(), "createOrder",
                params, callback).execute();
    }

    /**
     * 设置工单状态
     *
     * @param orderId
     * @param status
     * @param statusDesc
     * @param callback
     */
    public void setOrder(int orderId, int status, String statusDesc, ApiAsyncTask.ResultCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("orderId", orderId + "");    //工单id
        params.put("status", status + ""); //维修状态
        // statusDesc is sent as given, so null or empty text reaches the task unchanged.
        params.put("statusDesc", statusDesc);    //状态描述

        new ApiAsyncTask(context, 10003, getServiceUrl(), "setOrder",
                params, callback).execute();
    }

    /**
     * 获取工单状态列表
     *
     * @param userId   工单人员id
     * @param callback
     */
    public void getOrderStatus(int userId, ApiAsyncTask.ResultCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", userId + "");  //工单人员id

        new ApiAsyncTask(context, 10002, getServiceUrl(), "getOrderStatus", params, callback).execute();
    }


    /**
     * 获取工单详情
     *
     * @param orderId  工单id
     * @param callback
     */
    public void getOrderDetails(int orderId, ApiAsyncTask.ResultCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // Details need only the order id, sent as a decimal string such as "17".
        params.put("orderId", orderId + "");    //工单id

        new ApiAsyncTask(context, 10004, getServiceUrl(), "getOrderDetails", params, callback).execute();
    }


    @Override
    protected String getServiceUrl() {
        // All five methods use this one endpoint, each with a different operation name and integer
        // code.
        return getServerUrl() + "/services/WorkOrderService?wsdl";
    }

}
