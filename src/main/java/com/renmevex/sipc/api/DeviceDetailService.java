/*
 * Requests per-sensor detail data and paged main-controller info from web services under the
 * server URL inherited from UrlProvider. Each sensor method puts the device UUID into an ordered
 * parameter map and resolves a service URL from the Chinese device-type label through
 * getDeviceServiceUrl. It then hands the URL, operation name, parameters and callback to a new
 * ApiAsyncTask and calls execute(). getMajorDeviceInfo instead uses the fixed DeviceService URL.
 * Results reach the caller only through the supplied callback; nothing is returned or stored here.
 */
package com.renmevex.sipc.api;

import android.content.Context;

import com.renmevex.sipc.base.UrlProvider;
import com.renmevex.sipc.common.ApiAsyncTask;

import java.util.LinkedHashMap;
import java.util.UUID;

/**
 * 各传感器详细信息
 */
public class DeviceDetailService extends UrlProvider {

    public DeviceDetailService(Context context) {
        super(context);
    }

    /**
     * 得到湿度指标
     */
    public void getHumidityDeviceDetail(UUID uuid, String deviceType, ApiAsyncTask.ResultCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // uuid.toString() gives the canonical hyphenated form; a null uuid throws
        // NullPointerException before any task is created.
        params.put("uuid", uuid.toString());

        // The device type only chooses the endpoint, while the operation name fixes which detail
        // is asked for, so a humidity call given the temperature label goes to TemperatureService.
        new ApiAsyncTask(context, 2101, this.getDeviceServiceUrl(deviceType), "getHumidityDeviceDetailInformation", params, callback).execute();
    }

    /**
     * 得到震动指标
     */
    public void getShakeDeviceDetail(UUID uuid, String deviceType, ApiAsyncTask.ResultCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("uuid", uuid.toString());

        new ApiAsyncTask(context, 2102, this.getDeviceServiceUrl(deviceType), "getShakeDeviceDetailInformation", params, callback).execute();
    }

    /**
     * 得到水浸指标
     */
    public void getWaterOutDeviceDetail(UUID uuid, String deviceType, ApiAsyncTask.ResultCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("uuid", uuid.toString());

        new ApiAsyncTask(context, 2103, this.getDeviceServiceUrl(deviceType), "getWaterOutDeviceDetailInformation", params, callback).execute();
    }

    /**
     * 得到温度指标
     */
    public void getTemperatureDeviceDetail(UUID uuid, String deviceType, ApiAsyncTask.ResultCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("uuid", uuid.toString());

        new ApiAsyncTask(context, 2100, this.getDeviceServiceUrl(deviceType), "getTemperatureDeviceDetailInformation", params, callback).execute();
    }

    /**
     * 得到倾斜指标
     */
    public void getSlopeDeviceDetail(UUID uuid, String deviceType, ApiAsyncTask.ResultCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("uuid", uuid.toString());

        new ApiAsyncTask(context, 2104, this.getDeviceServiceUrl(deviceType), "getSlopeDeviceDetailInformation", params, callback).execute();
    }

    /**
     * 得到锁的指标
     */
    public void getLockDetail(UUID uuid, String deviceType, ApiAsyncTask.ResultCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("uuid", uuid.toString());

        // The box lock and smart lock labels map to different services, so the same
        // getLockDetailInformation operation reaches LockService or BoxLockControlService
        // depending on deviceType.
        new ApiAsyncTask(context, 2105, this.getDeviceServiceUrl(deviceType), "getLockDetailInformation", params, callback).execute();
    }

    /**
     * 得到主控设备信息
     */
    public void getMajorDeviceInfo(int siteId, int index, int number, ApiAsyncTask.ResultCallback callback) {
        // LinkedHashMap keeps insertion order, so siteId, index and number reach the task in that
        // order.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("siteId", siteId + "");
        params.put("index", index + "");
        params.put("number", number + "");

        // Uses the fixed DeviceService URL from getServiceUrl(), so no deviceType is needed. The
        // integers go as decimal strings, e.g. 7 becomes "7".
        new ApiAsyncTask(context, 2200, getServiceUrl(), "getMajorDeviceInfo", params, callback).execute();

    }


    @Override
    protected String getServiceUrl() {
        // Fixed endpoint used by getMajorDeviceInfo; the sensor detail calls go through
        // getDeviceServiceUrl instead.
        return super.getServerUrl() + "/services/DeviceService?wsdl";
    }

    /**
     * Maps a Chinese device-type label to a service name and builds serverUrl + "/services/" +
     * name + "?wsdl". A String switch matches exactly, so extra spaces or an English label give no
     * match. A null deviceType throws NullPointerException at the switch.
     */
    protected String getDeviceServiceUrl(String deviceType) {
        String prefix = "";
        switch (deviceType) {
            case "温度传感器":
                prefix = "TemperatureService"; //温度
                break;
            case "湿度传感器":
                prefix = "HumidityService"; //湿度
                break;
            case "水浸传感器":
                prefix = "WaterService"; //水浸
                break;
            case "震动传感器":
                prefix = "ShockService"; //震动
                break;
            case "倾斜传感器":
                prefix = "TiltService"; //倾斜
                break;
            case "箱锁控制器":
                prefix = "BoxLockControlService"; //箱锁
                break;
            case "智能锁":
                prefix = "LockService"; //智能锁
                break;
            // Same service name as getServiceUrl(), so both build the same URL for this type.
            case "防盗跟踪器":
                prefix = "DeviceService"; //防盗跟踪器
                break;
            // An unmatched label keeps prefix empty, so "Temperature" would yield serverUrl +
            // "/services/?wsdl".
            default:
                break;
        }

        return super.getServerUrl() + "/services/" + prefix + "?wsdl";
    }
}
