/*
 * Wraps the device service endpoint: registration, device and lock queries, status, voltage and
 * signal history, remote open commands and the free lock index lookup. Each method builds an
 * insertion-ordered string map, passes it with an operation name to a new ApiAsyncTask, and
 * executes the task. Results come back only through the callback, and nothing is kept between
 * calls.
 */
package com.renmevex.sipc.api;

import android.content.Context;
import android.util.Log;

import com.renmevex.sipc.base.UrlProvider;
import com.renmevex.sipc.common.ApiAsyncTask;
import com.renmevex.sipc.data.blcs.BlcsRegisterInfo;
import com.renmevex.sipc.util.JSONUtils;

import java.util.LinkedHashMap;

public class BlcsApi extends UrlProvider {

    public BlcsApi(Context context) {
        super(context);
    }

    @Override
    protected String getServiceUrl() {
        // The endpoint is the base server URL plus the device service path with a ?wsdl query, and
        // every method here targets it.
        return super.getServerUrl() + "/services/BlcsService?wsdl";
    }

    // 1 blcs设备注册
    public void registerDevice(BlcsRegisterInfo registerInfo, final ApiAsyncTask.ResultCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        Log.d("BlcsManagerdev", "blcsRegisterInfo = " + JSONUtils.dto2String(registerInfo));
        // The register info is serialized once for the log and again for the single
        // blcsRegisterInfo parameter, so the server receives the whole object as one string.
        params.put("blcsRegisterInfo", JSONUtils.dto2String(registerInfo));

        // This is the only call that passes an extra argument, 18000, after the callback, which
        // uses a longer ApiAsyncTask constructor than the other methods.
        ApiAsyncTask asyncTask = new ApiAsyncTask(
                context,
                4000,
                getServiceUrl(),
                "registerBlcsDevice ",
                params,
                callback,
                18000);

        asyncTask.execute();
    }

    // 2 设备查询
    public void listDevices(String area, String deviceName, int siteId, int index, int number, final ApiAsyncTask.ResultCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("area", area);
        params.put("deviceName", deviceName);
        // area and deviceName go in as given; siteId, index and number are converted to text.
        params.put("siteId", siteId + "");
        params.put("index", index + "");
        params.put("number", number + "");

        ApiAsyncTask asyncTask = new ApiAsyncTask(
                context,
                4009,
                getServiceUrl(),
                "getDeviceList ",
                params,
                callback);

        asyncTask.execute();
    }

    // 3 电子锁查询
    public void listLocks( String deviceId, final ApiAsyncTask.ResultCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        // The lock list is requested for a single device, with deviceId as the only parameter.
        params.put("deviceId", deviceId );

        ApiAsyncTask asyncTask = new ApiAsyncTask(
                context,
                4002,
                getServiceUrl(),
                "getLockList ",
                params,
                callback);

        asyncTask.execute();
    }

    // 4 设备详细信息查询
    public void getDeviceInfo(String deviceId, final ApiAsyncTask.ResultCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        params.put("deviceId", deviceId);

        ApiAsyncTask asyncTask = new ApiAsyncTask(
                context,
                4003,
                getServiceUrl(),
                "getInfo ",
                params,
                callback);

        asyncTask.execute();
    }

    // 5 设备状态查询
    public void listStatuses(String deviceId, final ApiAsyncTask.ResultCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        params.put("deviceId", deviceId);

        ApiAsyncTask asyncTask = new ApiAsyncTask(
                context,
                4004,
                getServiceUrl(),
                "getStatusList ",
                params,
                callback);

        asyncTask.execute();
    }

    // 6 电压查询
    public void listVoltages(String deviceId, String dateStart, String dateEnd,
                                           int entryNumber, final ApiAsyncTask.ResultCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        params.put("deviceId", deviceId);
        // The keys differ from the argument names: dateStart and dateEnd go out as datetimeStart
        // and datetimeEnd, and entryNumber goes out as number.
        params.put("datetimeStart", dateStart);
        params.put("datetimeEnd", dateEnd);
        params.put("number", entryNumber + "");

        ApiAsyncTask asyncTask = new ApiAsyncTask(
                context,
                4005,
                getServiceUrl(),
                "getVoltageList ",
                params,
                callback);

        asyncTask.execute();
    }

    // 7 信号强度查询
    public void listSignalIntensities(String deviceId, String dateStart, String dateEnd, int number,
                                                    final ApiAsyncTask.ResultCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        params.put("deviceId", deviceId);
        // Same key layout as listVoltages, but under the signal-intensity operation.
        params.put("datetimeStart", dateStart);
        params.put("datetimeEnd", dateEnd);
        params.put("number", number + "");

        ApiAsyncTask asyncTask = new ApiAsyncTask(
                context,
                4006,
                getServiceUrl(),
                "getSignalIntensityList ",
                params,
                callback);

        asyncTask.execute();
    }

    // 8 锁远程开锁接口
    public void openLock(String deviceId, int lockIndex, final ApiAsyncTask.ResultCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        params.put("deviceId", deviceId);
        // openLock identifies the device by deviceId, whereas openLockByType uses the IMEI and
        // adds a type number.
        params.put("lockIndex", lockIndex+"");

        ApiAsyncTask asyncTask = new ApiAsyncTask(
                context,
                4007,
                getServiceUrl(),
                "lockOpen ",
                params,
                callback);

        asyncTask.execute();
    }

    // 9 按类型开锁
    public void openLockByType(String deviceImei, int lockIndex, int type, final ApiAsyncTask.ResultCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        // A null IMEI is replaced with an empty string, so this parameter is always present as
        // text.
        params.put("deviceImei", deviceImei == null ? "" : deviceImei);
        params.put("lockIndex", lockIndex+"");
        params.put("type", type + "");

        ApiAsyncTask asyncTask = new ApiAsyncTask(
                context,
                4101,
                getServiceUrl(),
                "openLockNative ",
                params,
                callback);

        asyncTask.execute();
    }

    // 10 获取空闲电子锁index
    public void getEmptyLockIndex(String deviceIndex, final ApiAsyncTask.ResultCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        // The argument deviceIndex is sent under the key deviceId.
        params.put("deviceId", deviceIndex);

        ApiAsyncTask asyncTask = new ApiAsyncTask(
                context,
                4102,
                getServiceUrl(),
                "getEmptyLockIndex",
                params,
                callback);

        asyncTask.execute();
    }

}
