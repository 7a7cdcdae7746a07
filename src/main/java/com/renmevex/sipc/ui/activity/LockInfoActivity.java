/*
 * Shows the state of the lock on the Bluetooth link that DeviceActivity manages. initData takes
 * DeviceActivity's static mDncpPresetPresenter, sets this activity as its view interaction and
 * starts the GETLCOKINFO operation. The result arrives in onDncpReadSensorStatus, which fills the
 * lock id, lock state, tongue and magnetic-contact views. The presenter must already exist when
 * this activity is created, because initData calls it without a check. onResume only shows
 * reminders and never blocks or repeats the request.
 */
package com.renmevex.sipc.ui.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.renmevex.segs.lock.model.Lock2;
import com.renmevex.segs.sterm.base.DncpOperatePresenter;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.model.LockSecureInfo;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.model.SensorStatus;
import com.renmevex.segs.sterm.interaction.DncpOperateViewInteraction;
import com.renmevex.sipc.R;
import com.renmevex.sipc.base.BaseActivity;
import com.renmevex.sipc.data.authroization.InitializationTicket;
import com.renmevex.sipc.data.entity.UserOperation;
import com.renmevex.sipc.ui.custom.TitleBar;
import com.renmevex.sipc.util.ToastUtil;

import java.util.UUID;

/**
 * 锁信息
 */

public class LockInfoActivity extends BaseActivity implements DncpOperateViewInteraction {
    private static final String TAG = "LockInfoActivity";

    private DncpOperatePresenter mDncpPresetPresenter;
    private TextView tvLockId;
    private TextView tvLockState;
    private TextView tvTongueState;
    /**
     * 磁开状态
     */
    private TextView tvMagneticStatus;
    private Button btnConfigDoorMagnetic;
    private TitleBar tittleBar;
    private boolean isRegisted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_info);
        initView();
        initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The two checks are separate, so both toasts can show together. Neither stops the
        // operation that initData started.
        if (!DeviceActivity.isConnecting) {
            ToastUtil.showShort(mContext, "请连接蓝牙");
        }
        if (!DeviceActivity.isLockConnecting) {
            ToastUtil.showShort(mContext, "请把钥匙插入锁具");
        }
    }

    private void initView() {
        tittleBar = (TitleBar) findViewById(R.id.ticket_tittleBar);
        tvLockId = (TextView) findViewById(R.id.tv_lockID);
        tvLockState = (TextView) findViewById(R.id.tv_lockState);
        tvTongueState = (TextView) findViewById(R.id.tv_tongueState);
        tvMagneticStatus = (TextView) findViewById(R.id.tv_magneticStatus);
        btnConfigDoorMagnetic = (Button) findViewById(R.id.btn_configDoorMagnetic);
    }

    private void initData() {
        mDncpPresetPresenter = DeviceActivity.mDncpPresetPresenter;
        // This activity becomes the target of the presenter's callbacks before the operation
        // starts.
        mDncpPresetPresenter.setViewInteraction(this);
        mDncpPresetPresenter.startOperate(UserOperation.GETLCOKINFO);

    }

    /**
     * DncpOperateViewInteraction requires this callback and the other empty ones. This screen
     * ignores init, lock switch, operate start, error and super-clear events.
     */
    @Override
    public void onDncpInitStart(LockSecureInfo lockSecureInfo) {

    }

    @Override
    public void onDncpInitFindMultiAuths(LockSecureInfo lockSecureInfo) {

    }

    @Override
    public void onDncpInitEnd(InitializationTicket initializationTicket, LockSecureInfo lockSecureInfo, Lock2 lock2, String s) {

    }

    @Override
    public void onDncpSwitchLockStart(LockSecureInfo lockSecureInfo) {

    }

    @Override
    public void onDncpSwitchLockEnd(UUID lockId, String lockName, short result, String msg) {

    }

    /**
     * The timeout flag wins over sensor data. Without a timeout, a null sensorStatus shows the
     * failure text. lockSecureInfo is read in every case.
     */
    @Override
    public void onDncpReadSensorStatus(LockSecureInfo lockSecureInfo, SensorStatus sensorStatus, boolean isTimeout) {
        String lockTongueStatus;
        String magStatus;
        if (isTimeout) {
            lockTongueStatus = getString(R.string.tip_get_timeout);
            magStatus = getString(R.string.tip_get_timeout);
        } else if (sensorStatus != null) {
            lockTongueStatus = getString(sensorStatus.isLockTongueOn() ? R.string.tip_on : R.string.tip_off);
            magStatus = getString(sensorStatus.isDoorContactOn() ? R.string.tip_on : R.string.tip_off);
        } else {
            lockTongueStatus = getString(R.string.tip_get_fail);
            magStatus = getString(R.string.tip_get_fail);
        }

        // Lock id and status come from lockSecureInfo even on timeout or failure; only the two
        // sensor fields change with those cases.
        tvLockId.setText(lockSecureInfo.getLockId().toString());
        tvLockState.setText(lockSecureInfo.getStatus().getName());
        tvTongueState.setText(lockTongueStatus);
        tvMagneticStatus.setText(magStatus);

    }

    @Override
    public void onDncpOperateStart(UserOperation userOperation) {

    }

    @Override
    public void onDncpOperateError(short i) {

    }

    @Override
    public void onDncpSuperClearStart(LockSecureInfo lockSecureInfo) {

    }

    @Override
    public void onDncpSuperClearEnd(String s) {

    }
}
