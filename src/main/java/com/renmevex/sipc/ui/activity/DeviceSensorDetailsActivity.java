/*
 * Shows the detail page for one sensor device named by two Intent extras, a UUID and a device-type
 * string. onCreate binds the views, then initData reads the extras, sets the title, adjusts the
 * threshold rows for the temperature type and starts the matching DeviceDetailService request with
 * this activity as the ResultCallback. The reply comes back through onSuccess or onError.
 * onSuccess switches on the same stored type string, parses the reply into the matching info class
 * and hands it to a setData overload that fills the text views. mDevType links the request step to
 * the reply step, so it must keep its value between them.
 */
package com.renmevex.sipc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmevex.sipc.R;
import com.renmevex.sipc.api.DeviceDetailService;
import com.renmevex.sipc.base.BaseActivity;
import com.renmevex.sipc.common.ApiAsyncTask;
import com.renmevex.sipc.data.device.HumidityDeviceInfo;
import com.renmevex.sipc.data.device.ShakeDeviceInfo;
import com.renmevex.sipc.data.device.SlopeDeviceInfo;
import com.renmevex.sipc.data.device.TemperatureDeviceInfo;
import com.renmevex.sipc.data.device.WaterOutDeviceInfo;
import com.renmevex.sipc.ui.custom.TitleBar;
import com.renmevex.sipc.ui.dialog.lib.SweetAlertDialog;
import com.renmevex.sipc.util.DialogUtils;
import com.renmevex.sipc.util.JSONUtils;
import com.renmevex.sipc.util.ToastUtil;

import java.util.UUID;

/** 传感器设备 */
public class DeviceSensorDetailsActivity extends BaseActivity implements
        ApiAsyncTask.ResultCallback {
    private TitleBar mTitleBar;
    private TextView mTvTitleSiteBase;
    private TextView mTvDeviceName;
    private TextView mTvInSite;
    private LinearLayout mLlSiteBase;
    private TextView mTvTitleDeviceState;
    private TextView mTvDeviceRealValue;
    private TextView mTvDeviceThreshold;
    private LinearLayout mLlDeviceThreshold;
    private TextView mTvDeviceHighThreshold;
    private LinearLayout mLlDeviceHighThreshold;
    private TextView mTvDeviceLowThreshold;
    private LinearLayout mLlDeviceLowThreshold;
    private TextView mTvDeviceLastAlarm;
    private LinearLayout mLlDeviceLastAlarm;
    private TextView mTvDeviceDeviceState;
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

    /**
     * Device UUID in text form from the "device_uuid" extra. It is parsed with UUID.fromString
     * before each request, which throws IllegalArgumentException if the text is not a UUID.
     */
    private String mUuid;
    /**
     * Device type from the "device_type" extra. onSuccess reads it again to pick the class the
     * reply is parsed into, so it must match one of the five case labels used in both switches.
     */
    private String mDevType;
    private SlopeDeviceInfo data;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_details);
        // initView must run first, because initData sets the title and row visibility through
        // fields that initView assigns, and initEvent registers its listener on mTitleBar.
        initView();
        initData();
        initEvent();
    }

    /**
     * Only the back button does anything: it finishes the activity, and close and right clicks are
     * ignored.
     */
    private void initEvent() {
        mTitleBar
                .setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
                    @Override
                    public void onBackClick(View v) {
                        finish();
                    }

                    @Override
                    public void onCloseClick(View v) {

                    }

                    @Override
                    public void onRightClick(View v) {
                    }
                });
    }

    /**
     * Reads the two extras. If both are non-empty, it shows a progress dialog and starts one
     * request for the device type, and the dialog stays up until onSuccess dismisses it.
     */
    private void initData() {
        Intent intent = getIntent();
        mUuid = intent.getStringExtra("device_uuid");
        mDevType = intent.getStringExtra("device_type");

        // With a missing or empty extra no request is made, so only the toast appears and the
        // views stay as laid out.
        if (TextUtils.isEmpty(mUuid) || TextUtils.isEmpty(mDevType)) {
            ToastUtil.showShort(this, "查找不到该设备数据");
            return;
        }
        DialogUtils.showProgressbarDialog(this, getResources().getString(R.string.tip_loading));

        // Each case sets a title and calls the DeviceDetailService method for that type with the
        // parsed UUID, the type string and this activity as callback. A type string that matches
        // no case makes no request.
        switch (mDevType) {
            case "倾斜传感器":
                mTitleBar.setTitleText("斜度传感器设备");
                new DeviceDetailService(this).getSlopeDeviceDetail(UUID.fromString(mUuid), mDevType, this);
                break;
            case "温度传感器":
                mTitleBar.setTitleText("温度传感器设备");
                // The temperature type is the only one with a high and a low limit. Its two rows
                // are shown and the single-threshold row is hidden, matching the fields that its
                // setData overload fills.
                mLlDeviceHighThreshold.setVisibility(View.VISIBLE);
                mLlDeviceLowThreshold.setVisibility(View.VISIBLE);
                mLlDeviceThreshold.setVisibility(View.GONE);
                new DeviceDetailService(this).getTemperatureDeviceDetail(
                        UUID.fromString(mUuid), mDevType, this);
                break;
            case "湿度传感器":
                mTitleBar.setTitleText("湿度传感器设备");
                new DeviceDetailService(this).getHumidityDeviceDetail(UUID.fromString(mUuid), mDevType, this);
                break;
            case "震动传感器":
                mTitleBar.setTitleText("震动传感器设备");
                new DeviceDetailService(this).getShakeDeviceDetail(UUID.fromString(mUuid), mDevType, this);
                break;
            case "水浸传感器":
                mTitleBar.setTitleText("水浸传感器设备");
                new DeviceDetailService(this).getWaterOutDeviceDetail(UUID.fromString(mUuid), mDevType, this);
                break;

        }
    }


    /**
     * Looks up every view once from activity_device_details. initData and the setData overloads
     * use these fields later, so each ID must exist in that layout, or findViewById returns null
     * and the later calls on that field throw.
     */
    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title_sensor_device);
        mTvTitleSiteBase = (TextView) findViewById(R.id.tv_title_site_base);
        mTvDeviceName = (TextView) findViewById(R.id.tv_device_name);
        mTvInSite = (TextView) findViewById(R.id.tv_in_site);
        mLlSiteBase = (LinearLayout) findViewById(R.id.ll_site_base);
        mTvTitleDeviceState = (TextView) findViewById(R.id.tv_title_device_state);
        mTvDeviceRealValue = (TextView) findViewById(R.id.tv_device_real_value);
        mTvDeviceThreshold = (TextView) findViewById(R.id.tv_device_threshold);
        mLlDeviceThreshold = (LinearLayout) findViewById(R.id.ll_device_threshold);
        mTvDeviceHighThreshold = (TextView) findViewById(R.id.tv_device_high_threshold);
        mLlDeviceHighThreshold = (LinearLayout) findViewById(R.id.ll_device_high_threshold);
        mTvDeviceLowThreshold = (TextView) findViewById(R.id.tv_device_low_threshold);
        mLlDeviceLowThreshold = (LinearLayout) findViewById(R.id.ll_device_low_threshold);
        mTvDeviceLastAlarm = (TextView) findViewById(R.id.tv_device_last_alarm);
        mLlDeviceLastAlarm = (LinearLayout) findViewById(R.id.ll_device_last_alarm);
        mTvDeviceDeviceState = (TextView) findViewById(R.id.tv_device_device_state);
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

    /**
     * Handles the reply to the detail request. It closes the progress dialog shown in initData,
     * toasts and stops on a null reply, and otherwise parses o.toString() as JSON.
     */
    @Override
    public void onSuccess(int requestId, Object o) {
        DialogUtils.dismissDialog();
        if (o == null) {
            ToastUtil.showShort(this, "获取数据为空");
            return;
        }

        // Switches on the same type string used for the request, so a slope reply is parsed into
        // SlopeDeviceInfo, a temperature reply into TemperatureDeviceInfo, and so on. The class
        // chosen decides which setData overload runs.
        switch (mDevType) {
            case "倾斜传感器":
                setData(JSONUtils.string2Obejct(o.toString(), SlopeDeviceInfo.class));
                break;
            case "温度传感器":
                setData(JSONUtils.string2Obejct(o.toString(), TemperatureDeviceInfo.class));
                break;
            case "湿度传感器":
                setData(JSONUtils.string2Obejct(o.toString(), HumidityDeviceInfo.class));
                break;
            case "震动传感器":
                setData(JSONUtils.string2Obejct(o.toString(), ShakeDeviceInfo.class));
                break;
            case "水浸传感器":
                setData(JSONUtils.string2Obejct(o.toString(), WaterOutDeviceInfo.class));
                break;
        }
    }

    /**
     * Shows an error dialog whose text depends on reason: ERROR_TIMEOUT gets the time-out message,
     * and every other code gets the general load-failure message.
     */
    @Override
    public void onError(int requestId, int reason) {
        if (reason == ApiAsyncTask.ERROR_TIMEOUT) {
            DialogUtils.showErrorDialog(this, getResources().getString(R.string.loading_tiem_out), new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    // Pressing the dialog button calls DialogUtils.dismissDialog, and the activity
                    // stays open with its views unchanged.
                    DialogUtils.dismissDialog();
                }
            });
        } else {
            DialogUtils.showErrorDialog(this, getResources().getString(R.string.tip_loading_fail), new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    DialogUtils.dismissDialog();
                }
            });
        }
    }

    /**
     * Each setData overload copies the parsed fields into the matching text views. The slope,
     * humidity, shake and water-out versions fill the single threshold row, while the temperature
     * version fills the high and low rows instead.
     */
    public void setData(SlopeDeviceInfo data) {
        mTvDeviceName.setText(data.getName());
        mTvInSite.setText(data.getSiteName());
        mTvDeviceRealValue.setText(data.getRealValue());
        mTvDeviceThreshold.setText(data.getThresholdValue());
        mTvDeviceLastAlarm.setText(data.getLastAlarm());
        mTvDeviceDeviceState.setText(data.getDeviceState());
        mTvDeviceSn.setText(data.getSn());
        mTvDeviceSoftwareVersion.setText(data.getSoftwareVersion());
        mTvDeviceHardwareVersion.setText(data.getHardwareVersion());
        mTvDeviceDecription.setText(data.getDescription());
    }

    /**
     * Uses the high and low threshold values, which go into the two rows initData made visible for
     * this type. mTvDeviceThreshold is left untouched.
     */
    private void setData(TemperatureDeviceInfo data) {
        mTvDeviceName.setText(data.getName());
        mTvInSite.setText(data.getSiteName());
        mTvDeviceRealValue.setText(data.getRealValue());
        mTvDeviceHighThreshold.setText(data.getThresholdHighValue());
        mTvDeviceLowThreshold.setText(data.getThresholdLowValue());
        mTvDeviceLastAlarm.setText(data.getLastAlarm());
        mTvDeviceDeviceState.setText(data.getDeviceState());
        mTvDeviceSn.setText(data.getSn());
        mTvDeviceSoftwareVersion.setText(data.getSoftwareVersion());
        mTvDeviceHardwareVersion.setText(data.getHardwareVersion());
        mTvDeviceDecription.setText(data.getDescription());
    }

    private void setData(HumidityDeviceInfo data) {
        mTvDeviceName.setText(data.getName());
        mTvInSite.setText(data.getSiteName());
        mTvDeviceRealValue.setText(data.getRealValue());
        mTvDeviceThreshold.setText(data.getThresholdValue());
        mTvDeviceLastAlarm.setText(data.getLastAlarm());
        mTvDeviceDeviceState.setText(data.getDeviceState());
        mTvDeviceSn.setText(data.getSn());
        mTvDeviceSoftwareVersion.setText(data.getSoftwareVersion());
        mTvDeviceHardwareVersion.setText(data.getHardwareVersion());
        mTvDeviceDecription.setText(data.getDescription());
    }

    private void setData(ShakeDeviceInfo data) {
        mTvDeviceName.setText(data.getName());
        mTvInSite.setText(data.getSiteName());
        mTvDeviceRealValue.setText(data.getRealValue());
        mTvDeviceThreshold.setText(data.getThresholdValue());
        mTvDeviceLastAlarm.setText(data.getLastAlarm());
        mTvDeviceDeviceState.setText(data.getDeviceState());
        mTvDeviceSn.setText(data.getSn());
        mTvDeviceSoftwareVersion.setText(data.getSoftwareVersion());
        mTvDeviceHardwareVersion.setText(data.getHardwareVersion());
        mTvDeviceDecription.setText(data.getDescription());
    }

    /**
     * Same field mapping as the slope overload, reading from WaterOutDeviceInfo.
     */
    private void setData(WaterOutDeviceInfo data) {
        mTvDeviceName.setText(data.getName());
        mTvInSite.setText(data.getSiteName());
        mTvDeviceRealValue.setText(data.getRealValue());
        mTvDeviceThreshold.setText(data.getThresholdValue());
        mTvDeviceLastAlarm.setText(data.getLastAlarm());
        mTvDeviceDeviceState.setText(data.getDeviceState());
        mTvDeviceSn.setText(data.getSn());
        mTvDeviceSoftwareVersion.setText(data.getSoftwareVersion());
        mTvDeviceHardwareVersion.setText(data.getHardwareVersion());
        mTvDeviceDecription.setText(data.getDescription());
    }

}
