/*
 * Loads one lock's details from the server and shows them as text. initData reads the
 * "device_uuid" and "device_type" extras, opens a loading dialog and calls
 * DeviceDetailService.getLockDetail with this activity as callback. onSuccess parses the reply
 * into LockInfo and showData writes its values into the views that initView found. onError closes
 * the dialog and shows a toast. initView runs before initData so that the views exist when a reply
 * arrives.
 */
package com.renmevex.sipc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmevex.sipc.R;
import com.renmevex.sipc.api.DeviceDetailService;
import com.renmevex.sipc.base.BaseActivity;
import com.renmevex.sipc.common.ApiAsyncTask;
import com.renmevex.sipc.data.device.LockInfo;
import com.renmevex.sipc.ui.custom.TitleBar;
import com.renmevex.sipc.util.DialogUtils;
import com.renmevex.sipc.util.JSONUtils;
import com.renmevex.sipc.util.ToastUtil;

import java.util.UUID;

public class LockDetailsActivity extends BaseActivity implements ApiAsyncTask.ResultCallback {

    private TitleBar mTitleSensorDevice;
    private TextView mTvTitleSiteBase;
    private TextView mTvLockName;
    private TextView mTvLockType;
    private TextView mTvInSite;
    private LinearLayout mLlSiteBase;
    private TextView mTvTitleDeviceState;
    private TextView mTvLockStatus;
    private TextView mTvLockLastAlarm;
    private LinearLayout mLlDeviceThreshold;
    private TextView mTvLockLastOperateuser;
    private LinearLayout mLlDeviceLastAlarm;
    private TextView mTvLockLastOperatetime;
    private LinearLayout mLlDeviceDeviceState;
    private LinearLayout mLlDeviceState;
    private TextView mTvTitleDeviceBoard;
    private TextView mTvDeviceSn;
    private TextView mTvDeviceHardwareVersion;
    private LinearLayout mLlDeviceHardwareVersion;
    private TextView mTvDeviceSoftwareVersion;
    private LinearLayout mLlDeviceSoftwareVersion;
    private LinearLayout mLlDeviceSn;
    private TextView mTvTitleDevice;
    private TextView mTvDeviceDecription;
    private LinearLayout mLlDeviceDecription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_details);
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        String device_uuid = intent.getStringExtra("device_uuid");
        String device_type = intent.getStringExtra("device_type");
        // Both extras are required. If either is missing, a toast appears, no dialog opens and no
        // request is sent, so the views keep their layout text.
        if (device_uuid == null || device_type == null) {
            ToastUtil.showShort(this, "没有锁具uuid信息");
            return;
        }
        DialogUtils.showProgressbarDialog(this, getResources().getString(R.string.tip_loading));
        // UUID.fromString throws IllegalArgumentException unless the extra is in standard UUID
        // string form.
        new DeviceDetailService(this).getLockDetail(UUID.fromString(device_uuid), device_type, this);
    }

    @Override
    public void onSuccess(int requestId, Object obj) {
        // The dialog closes first so that it also goes away when the reply is null.
        DialogUtils.dismissDialog();
        if (obj == null) {
            ToastUtil.showShort(this, "锁具信息为空");
            return;
        }
        // The reply's toString() is treated as JSON text for LockInfo.
        LockInfo lockInfo = JSONUtils.string2Obejct(obj.toString(), LockInfo.class);
        showData(lockInfo);

    }

    /**
     * Copies eleven LockInfo values straight into their text views; the title and container views
     * are left untouched.
     */
    private void showData(LockInfo lockInfo) {
        mTvLockName.setText(lockInfo.getName());
        mTvInSite.setText(lockInfo.getSiteName());
        mTvLockType.setText(lockInfo.getType());
        mTvLockStatus.setText(lockInfo.getStatus());
        mTvLockLastAlarm.setText(lockInfo.getLastAlarm());
        mTvLockLastOperatetime.setText(lockInfo.getLastOperateTime());
        mTvLockLastOperateuser.setText(lockInfo.getLastOperateUser());
        mTvDeviceSn.setText(lockInfo.getSn());
        mTvDeviceHardwareVersion.setText(lockInfo.getHardwareVersion());
        mTvDeviceSoftwareVersion.setText(lockInfo.getSoftwareVersion());
        mTvDeviceDecription.setText(lockInfo.getDescription());
    }

    @Override
    public void onError(int requestId, int statusCode) {
        // statusCode is not used, so every failure gives the same toast.
        DialogUtils.dismissDialog();
        ToastUtil.showShort(this, "获取锁具信息失败");
    }

    private void initView() {
        mTitleSensorDevice = (TitleBar) findViewById(R.id.title_sensor_device);
        mTvTitleSiteBase = (TextView) findViewById(R.id.tv_title_site_base);
        mTvLockName = (TextView) findViewById(R.id.tv_lock_name);
        mTvLockType = (TextView) findViewById(R.id.tv_lock_type);
        mTvInSite = (TextView) findViewById(R.id.tv_in_site);
        mLlSiteBase = (LinearLayout) findViewById(R.id.ll_site_base);
        mTvTitleDeviceState = (TextView) findViewById(R.id.tv_title_device_state);
        mTvLockStatus = (TextView) findViewById(R.id.tv_lock_status);
        mTvLockLastAlarm = (TextView) findViewById(R.id.tv_lock_last_alarm);
        mLlDeviceThreshold = (LinearLayout) findViewById(R.id.ll_device_threshold);
        mTvLockLastOperateuser = (TextView) findViewById(R.id.tv_lock_last_operateuser);
        mLlDeviceLastAlarm = (LinearLayout) findViewById(R.id.ll_device_last_alarm);
        mTvLockLastOperatetime = (TextView) findViewById(R.id.tv_lock_last_operatetime);
        mLlDeviceDeviceState = (LinearLayout) findViewById(R.id.ll_device_device_state);
        mLlDeviceState = (LinearLayout) findViewById(R.id.ll_device_state);
        mTvTitleDeviceBoard = (TextView) findViewById(R.id.tv_title_device_board);
        mTvDeviceSn = (TextView) findViewById(R.id.tv_device_sn);
        mTvDeviceHardwareVersion = (TextView) findViewById(R.id.tv_device_hardware_version);
        mLlDeviceHardwareVersion = (LinearLayout) findViewById(R.id.ll_device_hardware_version);
        mTvDeviceSoftwareVersion = (TextView) findViewById(R.id.tv_device_software_version);
        mLlDeviceSoftwareVersion = (LinearLayout) findViewById(R.id.ll_device_software_version);
        mLlDeviceSn = (LinearLayout) findViewById(R.id.ll_device_sn);
        mTvTitleDevice = (TextView) findViewById(R.id.tv_title_device_);
        mTvDeviceDecription = (TextView) findViewById(R.id.tv_device_decription);
        mLlDeviceDecription = (LinearLayout) findViewById(R.id.ll_device_decription);
    }
}
