/*
 * Shows a smart lock's base information with short previews of its latest operation logs, work
 * orders and alarms, plus links to the full lists and to the device location. initData reads the
 * device id from the intent and sends four requests that all report to this activity, and
 * onSuccess tells them apart by request code. It fills either the text fields or one of the three
 * TextAdapter lists. The adapters are created in initEvent, after initData has sent the requests,
 * so onSuccess relies on the responses arriving after onCreate has finished.
 */
package com.renmevex.sipc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renmevex.sipc.R;
import com.renmevex.sipc.api.AlarmApi;
import com.renmevex.sipc.api.OperationService;
import com.renmevex.sipc.api.SmartLockService;
import com.renmevex.sipc.api.WorkOrderService;
import com.renmevex.sipc.base.BaseActivity;
import com.renmevex.sipc.common.ApiAsyncTask;
import com.renmevex.sipc.data.alarm.Alarm;
import com.renmevex.sipc.data.alarm.AlarmBriefList;
import com.renmevex.sipc.data.location.Location;
import com.renmevex.sipc.data.operation.Operation;
import com.renmevex.sipc.data.operation.OperationsList;
import com.renmevex.sipc.data.smartLock.SmartLockBaseInfo;
import com.renmevex.sipc.data.workorder.Order;
import com.renmevex.sipc.data.workorder.OrderList;
import com.renmevex.sipc.ui.adapter.TextAdapter;
import com.renmevex.sipc.ui.custom.TitleBar;
import com.renmevex.sipc.ui.dialog.lib.SweetAlertDialog;
import com.renmevex.sipc.util.DialogUtils;
import com.renmevex.sipc.util.JSONUtils;
import com.renmevex.sipc.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SmartLockDetailActivity extends BaseActivity implements View.OnClickListener, ApiAsyncTask.ResultCallback {

    /**
     * Prefix for the debug log lines written in onSuccess and onError.
     */
    private static final String TAG = "SmartLockDetailActivity";
    private String deviceId;
    private TitleBar titlebar;
    private RecyclerView rvOperateLogText;
    private RecyclerView rvWorkOrderText;
    private RecyclerView rvWarnText;
    private TextView tvOperateLog;
    private TextView tvAlarm;
    private TextView tvWorkOrder;
    private TextAdapter mWorkOrderAdapter;
    private TextAdapter mWarnAdapter;
    private TextAdapter mOperateLogAdapter;
    private SmartLockService mSmartLockManager;
    private OperationService mOperationManager;
    private WorkOrderService mWorkOrderManager;
    private AlarmApi mAlarmManager;
    private TextView tv_site_address;
    private TextView tv_site_name;
    private TextView tv_devive_type;
    private TextView tv_device_short_name;
    /**
     * Holds the parsed 14002 response; null until it arrives or when parsing fails.
     */
    private SmartLockBaseInfo baseInfo;
    private Location location;
    private TextView tv_device_model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_lock_detail);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        titlebar = (TitleBar) findViewById(R.id.titlebar);


        tv_device_short_name = (TextView) findViewById(R.id.tv_deviceShortName);
        tv_devive_type = (TextView) findViewById(R.id.tv_device_type);
        tv_device_model = (TextView) findViewById(R.id.tv_device_model);
        tv_site_name = (TextView) findViewById(R.id.tv_siteName);
        tv_site_address = (TextView) findViewById(R.id.tv_site_address);

        rvOperateLogText = (RecyclerView) findViewById(R.id.rv_operateLogText);
        rvWorkOrderText = (RecyclerView) findViewById(R.id.rv_workOrderText);
        rvWarnText = (RecyclerView) findViewById(R.id.rv_warnText);
        tvOperateLog = (TextView) findViewById(R.id.tv_operate_log);
        tvAlarm = (TextView) findViewById(R.id.tv_alarm);
        tvWorkOrder = (TextView) findViewById(R.id.tv_work_order);
    }

    private void initData() {
        deviceId = getIntent().getStringExtra("device_id");
        // Without a device id no service is created and nothing is requested; the dialog's button
        // closes the activity.
        if (TextUtils.isEmpty(deviceId)) {
            DialogUtils.showErrorDialog(this, "错误", "设备ID获取失败，请重试", new SweetAlertDialog.OnSweetClickListener() {

                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    finish();
                }
            });
            return;
        }

        mSmartLockManager = new SmartLockService(mContext);
        mOperationManager = new OperationService(mContext);
        mWorkOrderManager = new WorkOrderService(mContext);
        mAlarmManager = new AlarmApi(mContext);

        // Sent only once the four services exist, since getNetworkData calls each of them.
        getNetworkData();
    }

    /**
     * Runs even when the device id was missing, so the lists, click handlers and title bar
     * listener exist in both cases.
     */
    private void initEvent() {
        mOperateLogAdapter = new TextAdapter();
        rvOperateLogText.setLayoutManager(new LinearLayoutManager(this));
        rvOperateLogText.setAdapter(mOperateLogAdapter);

        mWorkOrderAdapter = new TextAdapter();
        rvWorkOrderText.setLayoutManager(new LinearLayoutManager(this));
        rvWorkOrderText.setAdapter(mWorkOrderAdapter);

        mWarnAdapter = new TextAdapter();
        rvWarnText.setLayoutManager(new LinearLayoutManager(this));
        rvWarnText.setAdapter(mWarnAdapter);

        tvOperateLog.setOnClickListener(this);
        tvAlarm.setOnClickListener(this);
        tvWorkOrder.setOnClickListener(this);
        titlebar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onCloseClick(View view) {
            }

            @Override
            public void onRightClick(View view) {

                // baseInfo is assigned only by the 14002 response; before it the click does nothing.
                if (baseInfo == null) {
                    return;
                }
                // A new Location is built on each click from the latest baseInfo coordinates and
                // passed to the location screen with the device's full name and address.
                location = new Location();
                location.setLat(baseInfo.getLat());
                location.setLon(baseInfo.getLon());


                Intent intent = DeviceLocationActivity.getDeviceLocationIntent(SmartLockDetailActivity.this, location, baseInfo.getFullName(), baseInfo.getAddress());
                startActivity(intent);
            }
        });
    }

    private void getNetworkData() {
        // All four requests share this activity as callback; each case in onSuccess writes only
        // its own views, so the order in which they answer does not matter.
        mSmartLockManager.getSmartLockSimpleInfo(deviceId, this);
        //获取操作日志，最多取4条记录
        mOperationManager.getOperationList(null, 0, deviceId, 0, 4, this);
        //获取设备的工单列表，最多取4条记录
        mWorkOrderManager.getOrderUndoList(1, null, "所有的", 0, deviceId, 0, 0, 4, this);
        // 获取设备上的告警，最多取4条记录
        mAlarmManager.listAlarmBriefs("", 0, deviceId, 0, 4, this);

    }

    @Override
    public void onSuccess(int mRequestCode, Object mObject) {
        LogUtils.d(TAG+"/dbg/","onSuccess: obj = "+mObject.toString());
        switch (mRequestCode) {
            // 获取告警；
            case 3004:
                AlarmBriefList alarmBriefList = JSONUtils.string2Obejct(mObject.toString(), AlarmBriefList.class);

                // A null result, a missing alarm list or an empty one leaves the alarm preview as
                // it was.
                if (alarmBriefList != null && alarmBriefList.getAlarms() != null && alarmBriefList.getAlarms().size() > 0) {
                    List<Alarm> alarms = alarmBriefList.getAlarms();
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < alarms.size(); i++) {
                        // Each alarm becomes one line, e.g. content "door open" gives "●door
                        // open".
                        list.add("●" + alarms.get(i).getContent());
                    }
                    mWarnAdapter.setItems(list);
                }
                break;

            // 获取操作日志
            case 5001:
                OperationsList operations = JSONUtils.string2Obejct(mObject.toString(), OperationsList.class);
                // Same rule as for alarms: only a non-empty operation list replaces the log
                // preview.
                if (operations != null && operations.getOperations() != null && operations.getOperations().size() > 0) {
                    List<String> list = new ArrayList<>();
                    List<Operation> operationList = operations.getOperations();
                    for (int i = 0; i < operationList.size(); i++) {
                        list.add("●" + operationList.get(i).getContent());
                    }
                    mOperateLogAdapter.setItems(list);
                }
                break;
            // 获取工单列表
            case 10000:
                OrderList orderList = JSONUtils.string2Obejct(mObject.toString(), OrderList.class);
                if (orderList != null && orderList.getOrders() != null && orderList.getOrders().size() > 0) {
                    List<String> list = new ArrayList<>();
                    List<Order> orders = orderList.getOrders();
                    for (int i = 0; i < orders.size(); i++) {
                        // An order line reads "●(status) created-time content", e.g. status 2 and
                        // content "replace lock" give "●(2) " then the creation time then "
                        // replace lock".
                        list.add("●(" + orders.get(i).getStatus() + ") " + orders.get(i).getDatetimeCreate() + " " + orders.get(i).getContent());
                    }
                    mWorkOrderAdapter.setItems(list);
                }
                break;
            // 获取设备的基本信息；
            case 14002:
                // Replaces baseInfo even when parsing returns null, which turns the title bar's
                // right button back into a no-op.
                baseInfo = JSONUtils.string2Obejct(mObject.toString(), SmartLockBaseInfo.class);

                if (baseInfo != null) {
                    tv_site_address.setText(baseInfo.getAddress());
                    // The site name shown here uses getSiteFullName, while the location screen
                    // later gets getFullName.
                    tv_site_name.setText(baseInfo.getSiteFullName());
                    tv_device_short_name.setText(baseInfo.getName());
                    tv_devive_type.setText(baseInfo.getType());
                    tv_device_model.setText(baseInfo.getModel());
                }
                break;
        }
    }


    @Override
    public void onError(int mRequestCode, int mStatusCode) {
        LogUtils.d(TAG+"/dbg/","onError: statusCode = "+mStatusCode);
        // Failures are only logged; the affected section keeps whatever it showed before.
        if (isDestroyed()) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Each header opens its full-list screen with the same device_id extra this activity
        // received.
        Intent mIntent = null;
        switch (v.getId()) {
            case R.id.tv_operate_log:
                //操作日志
                mIntent = new Intent(this, DeviceOperateLogActivity.class);
                mIntent.putExtra("device_id", deviceId);
                startActivity(mIntent);
                break;
            case R.id.tv_alarm:
                //告警
                mIntent = new Intent(this, DeviceAlarmActivity.class);
                mIntent.putExtra("device_id", deviceId);
                startActivity(mIntent);
                break;
            case R.id.tv_work_order:
                //智能终端的工单列表
                mIntent = new Intent(this, DeviceOrderActivity.class);
                mIntent.putExtra("device_id", deviceId);
                startActivity(mIntent);
                break;
        }
    }
}
