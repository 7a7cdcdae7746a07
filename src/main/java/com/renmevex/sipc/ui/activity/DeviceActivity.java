/*
 * Scans for nearby Bluetooth devices and lists them. It connects the tapped device through the
 * DNCP protocol and shows the actions that fit its kind. On connect it asks a key for its id and
 * any other device for its IMEI. These answers, the connected bean and the DNCP objects are kept
 * in public static fields. showActions shows or hides the six buttons based on the connection
 * state and the device name. DNCP lock events update the lock flag and are passed on to the view
 * the shared presenter currently reports.
 */
package com.renmevex.sipc.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renmevex.segs.sterm.base.DncpOperatePresenter;
import com.renmevex.segs.sterm.bluetooth.constant.BluetoothConstants;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.DncpDeviceOperate;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.DncpKeyOperate;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.DncpProtocol;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.OnDncpEventListener;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.model.OfflineLog;
import com.renmevex.sipc.R;
import com.renmevex.sipc.api.AuthorizationApi;
import com.renmevex.sipc.base.BaseActivity;
import com.renmevex.sipc.callback.FlaggedCallback;
import com.renmevex.sipc.common.ApiAsyncTask;
import com.renmevex.sipc.data.authroization.AuthroizationSimpleInfo;
import com.renmevex.sipc.data.bluetooth.BluetoothDeviceBean;
import com.renmevex.sipc.ui.adapter.BluetoothDeviceAdapter;
import com.renmevex.sipc.ui.custom.TitleBar;
import com.renmevex.sipc.util.JSONUtils;
import com.renmevex.sipc.util.ToastUtil;
import com.stag.bluetooth.BleManager;
import com.stag.bluetooth.OnBluetoothConnectListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 蓝牙设备：扫描并连接设备 (钥匙、箱锁控制器、井盖监测器)，按所连设备打开授权票据、锁具信息和设备注册界面。
 * 连接状态、操作对象等放在静态字段里，供这些界面读取。
 */
public class DeviceActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
        OnBluetoothConnectListener, OnDncpEventListener {
    private static final String KEY_LABEL = "label";

    /** 蓝牙已连接 */
    public static boolean isConnecting;
    /** 钥匙已插入锁具 */
    public static boolean isLockConnecting;
    /**
     * Created anew in each onCreate with this activity and a null second argument; screen() asks
     * it which view receives DNCP events.
     */
    public static DncpOperatePresenter mDncpPresetPresenter;
    public static DncpDeviceOperate mDncpDeviceOperate;
    /**
     * Cleared on each connect. It is set only when a non-key device answers the IMEI query before
     * timing out; null means the IMEI is unknown.
     */
    public static String mDeviceImei;
    /** 已连接的设备 */
    public static BluetoothDeviceBean mDeviceModel;
    /**
     * Cleared on each connect. It becomes the key's UUID text only when the key answers in time
     * with a non-null id.
     */
    public static String keyId;

    private BleManager bleManager;
    private final List<BluetoothDeviceBean> devices = new ArrayList<>();
    private BluetoothDeviceAdapter adapter;
    /**
     * Null until a row is tapped. While null, onBluetoothConnect ignores connections that were
     * started elsewhere.
     */
    private BluetoothDeviceBean connecting;

    public static Intent getDeviceIntent(Context context, String label) {
        Intent intent = new Intent(context, DeviceActivity.class);
        intent.putExtra(KEY_LABEL, label);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        String label = getIntent().getStringExtra(KEY_LABEL);
        ((TitleBar) findViewById(R.id.title_bar)).setTitleText(TextUtils.isEmpty(label) ? "设备" : label);
        ListView listView = (ListView) findViewById(R.id.lv_device);
        adapter = new BluetoothDeviceAdapter(this, devices);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        for (int id : new int[]{R.id.btn_init_auth, R.id.btn_switch_auth, R.id.btn_lock_info,
                R.id.btn_blcs_auth, R.id.btn_register_blcs, R.id.btn_register_hole}) {
            findViewById(id).setOnClickListener(this);
        }

        // Replaces any presenter that an earlier instance left in the static field.
        mDncpPresetPresenter = new DncpOperatePresenter(this, null);
        bleManager = BleManager.getInstance(this);
        bleManager.addConnectListener(this);
        // If a link is still up when the screen reopens, the static bean goes back into the list
        // marked as connected, because it outlived the previous activity.
        if (bleManager.isConnected() && mDeviceModel != null) {
            mDeviceModel.setStatus(1);
            devices.add(mDeviceModel);
        }
        // Matches results by address, ignoring case. For example, a repeat report for an address
        // already listed in different letter case only updates that row's RSSI, so the row count
        // does not change.
        bleManager.startScan(new BleManager.ScanCallback() {
            @Override
            public void onDeviceFound(String name, String address, int rssi) {
                for (BluetoothDeviceBean bean : devices) {
                    if (bean.getDeviceAddress().equalsIgnoreCase(address)) {
                        bean.setRssi(rssi);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
                BluetoothDeviceBean bean = new BluetoothDeviceBean();
                bean.setDeviceName(name);
                bean.setDeviceAddress(address);
                bean.setRssi(rssi);
                devices.add(bean);
                adapter.notifyDataSetChanged();
            }
        });
        showActions();
    }

    @Override
    protected void onDestroy() {
        // Stops scanning and removes the listener so the shared manager no longer calls into a
        // destroyed activity.
        bleManager.stopScan();
        bleManager.removeConnectListener(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        connecting = devices.get(position);
        bleManager.stopScan();
        // Sets a new DncpProtocol with this activity as the listener before each connect, so DNCP
        // events reach the handlers below.
        bleManager.setProtocol(new DncpProtocol(getApplicationContext(), this));
        if (!bleManager.connect(connecting.getDeviceAddress())) {
            ToastUtil.showShort(mContext, "连接失败");
        }
    }

    @Override
    public void onBluetoothConnect(BluetoothDevice device, boolean canReceiveForOnlyOneDevice) {
        if (connecting == null) {
            return; // 由选择设备的界面处理
        }
        // Resets the shared state first, so values from a previous device do not carry over into
        // this connection.
        isConnecting = true;
        isLockConnecting = false;
        mDeviceImei = null;
        keyId = null;
        // Compares by identity: only the tapped bean gets status 1, and all others get 0.
        for (BluetoothDeviceBean bean : devices) {
            bean.setStatus(bean == connecting ? 1 : 0);
        }
        adapter.notifyDataSetChanged();
        // Must be set before isKey runs, because isKey reads the name from this static field.
        mDeviceModel = connecting;
        mDncpDeviceOperate = new DncpDeviceOperate(BluetoothConstants.device);
        if (isKey()) {
            // For a key, requests its id. On timeout or a null id, keyId stays null.
            new DncpKeyOperate().getId(new FlaggedCallback<UUID>() {
                @Override
                public void onResult(boolean timeout, UUID value) {
                    if (!timeout && value != null) {
                        keyId = value.toString();
                    }
                }
            }, true);
        } else {
            // For other devices, requests the IMEI. On timeout it stays null; otherwise it takes
            // the returned value as is, including null.
            mDncpDeviceOperate.getImei(new FlaggedCallback<String>() {
                @Override
                public void onResult(boolean timeout, String value) {
                    if (!timeout) {
                        mDeviceImei = value;
                    }
                }
            }, true);
        }
        // The toast and the button update run right away, so keyId or mDeviceImei may still be
        // null until their callbacks answer.
        ToastUtil.showShort(mContext, "蓝牙已连接");
        showActions();
    }

    @Override
    public void onBluetoothDisconnect(BluetoothDevice device) {
        // Clears both flags and marks every row disconnected. mDeviceModel, keyId and mDeviceImei
        // keep their last values.
        isConnecting = false;
        isLockConnecting = false;
        for (BluetoothDeviceBean bean : devices) {
            bean.setStatus(0);
        }
        adapter.notifyDataSetChanged();
        showActions();
    }

    /** 钥匙的设备名含 "BB" 或 "MJ"，其余 (如 "NB") 为箱锁控制器、井盖监测器等 */
    private static boolean isKey() {
        // Uses a case-sensitive substring test: for example, any name containing MJ counts as a
        // key. mDeviceModel and its name must be non-null.
        return mDeviceModel.getDeviceName().contains("BB") || mDeviceModel.getDeviceName().contains("MJ");
    }

    private void showActions() {
        // The two flags cannot both be true. A connected key shows the three key buttons, any
        // other connected device shows the three device buttons, and no connection hides all six.
        boolean key = isConnecting && mDeviceModel != null && isKey();
        boolean device = isConnecting && mDeviceModel != null && !key;
        for (int id : new int[]{R.id.btn_init_auth, R.id.btn_switch_auth, R.id.btn_lock_info}) {
            findViewById(id).setVisibility(key ? View.VISIBLE : View.GONE);
        }
        for (int id : new int[]{R.id.btn_blcs_auth, R.id.btn_register_blcs, R.id.btn_register_hole}) {
            findViewById(id).setVisibility(device ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The ticket buttons pass a type number with their title: 1 for initialization, 2 for
        // switching and 7 for Bluetooth direct opening. The other three buttons just open their
        // screens.
        switch (v.getId()) {
            case R.id.btn_init_auth:
                startAuthorization("初始化授权票据", 1);
                break;
            case R.id.btn_switch_auth:
                startAuthorization("开关锁授权票据", 2);
                break;
            case R.id.btn_blcs_auth:
                startAuthorization("蓝牙直开授权票据", 7);
                break;
            case R.id.btn_lock_info:
                startActivity(new Intent(this, LockInfoActivity.class));
                break;
            case R.id.btn_register_blcs:
                startActivity(new Intent(this, RegisterBlcsDeviceNewActivity.class));
                break;
            case R.id.btn_register_hole:
                startActivity(new Intent(this, RegisterHoleCoverActivity.class));
                break;
        }
    }

    /** 先取该类授权票据的 id，以 "," 连接后交给票据界面 */
    private void startAuthorization(final String title, int type) {
        // The ticket screen opens only when the request succeeds. On error, a toast is shown and
        // nothing opens.
        new AuthorizationApi(this).fetchAuthorizationSimpleInfo(type, new ApiAsyncTask.ResultCallback() {
            @Override
            public void onSuccess(int tag, Object obj) {
                List<String> uuids = new ArrayList<>();
                // A null reply leaves the list empty, and the screen still opens with an empty
                // uuids string.
                if (obj != null) {
                    for (AuthroizationSimpleInfo info : JSONUtils.string2Objects(obj.toString(), AuthroizationSimpleInfo.class)) {
                        uuids.add(info.getUuid());
                    }
                }
                Intent intent = new Intent(DeviceActivity.this, AuthorizationManageActivity.class);
                // For example, ids a and b are sent as "a,b" in one extra, next to the title.
                intent.putExtra("uuids", TextUtils.join(",", uuids));
                intent.putExtra("title", title);
                startActivity(intent);
            }

            @Override
            public void onError(int tag, int errorType) {
                ToastUtil.showShort(DeviceActivity.this, "获取授权列表简单信息失败");
            }
        });
    }

    /** 事件也交给当前接收操作结果的界面 */
    private static OnDncpEventListener screen() {
        // Asks the presenter on every call. A null presenter, or a view that does not implement
        // the listener, gives null.
        Object view = mDncpPresetPresenter == null ? null : mDncpPresetPresenter.getInteraction();
        return view instanceof OnDncpEventListener ? (OnDncpEventListener) view : null;
    }

    @Override
    public void onDncpLockConnect() {
        // The flag is set before forwarding, so a screen that reads isLockConnecting in its
        // handler already sees the new state.
        isLockConnecting = true;
        if (screen() != null) screen().onDncpLockConnect();
    }

    @Override
    public void onDncpLockDisconnect() {
        isLockConnecting = false;
        if (screen() != null) screen().onDncpLockDisconnect();
    }

    @Override
    public void onDncpLowPower() {
        if (screen() != null) screen().onDncpLowPower();
    }

    @Override
    public void onDncpRecvOfflineLog(OfflineLog offlineLog) {
        if (screen() != null) screen().onDncpRecvOfflineLog(offlineLog);
    }

    @Override
    public void onDncpLock() {
        if (screen() != null) screen().onDncpLock();
    }

    @Override
    public void onDncpUnlock() {
        if (screen() != null) screen().onDncpUnlock();
    }
}
