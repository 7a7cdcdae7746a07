/*
 * Shows the authorization tickets that the server holds for the signed-in user, filtered by the
 * page title, and starts lock operations on the connected key device. onCreate builds the views,
 * reads the intent extras and borrows the presenter, device operator, IMEI and device model from
 * DeviceActivity's static fields, then wires the action button for the page type. onRefresh, which
 * runs on every resume and on pull-to-refresh, sends two server requests, and onSuccess/onError
 * route their replies by request code. The presenter's Dncp callbacks then drive progress dialogs,
 * result toasts and the hand-off to RegisterSmartLockActivity. DeviceActivity.isConnecting and
 * DeviceActivity.isLockConnecting are read and written here as shared connection state.
 */
package com.renmevex.sipc.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.stag.bluetooth.OnBluetoothConnectListener;
import com.renmevex.segs.lock.model.Lock2;
import com.renmevex.segs.sterm.base.DncpOperatePresenter;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.DncpDeviceOperate;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.OnDncpEventListener;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.model.LockSecureInfo;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.model.OfflineLog;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.model.SensorStatus;
import com.renmevex.segs.sterm.interaction.DncpOperateViewInteraction;
import com.renmevex.sipc.R;
import com.renmevex.sipc.api.AuthorizationApi;
import com.renmevex.sipc.api.BlcsApi;
import com.renmevex.sipc.base.BaseActivity;
import com.renmevex.sipc.callback.FlaggedCallback;
import com.renmevex.sipc.common.ApiAsyncTask;
import com.renmevex.sipc.data.ResultCodeMessage;
import com.renmevex.sipc.data.authroization.AuthroizationSimpleInfo;
import com.renmevex.sipc.data.authroization.BlcsAuthorizationInfo;
import com.renmevex.sipc.data.authroization.InitialiAuthorizationInfo;
import com.renmevex.sipc.data.authroization.InitializationTicket;
import com.renmevex.sipc.data.authroization.NormalAuthorizationInfo;
import com.renmevex.sipc.data.bean.login.UserInfoBean;
import com.renmevex.sipc.data.bluetooth.BluetoothDeviceBean;
import com.renmevex.sipc.data.entity.UserOperation;
import com.renmevex.sipc.ui.adapter.AuthorizationListAdapter;
import com.renmevex.sipc.ui.adapter.InitialAuthorizationAdapter;
import com.renmevex.sipc.ui.adapter.NormalAuthorizationAdapter;
import com.renmevex.sipc.ui.adapter.base.BaseRecyclerAdapter;
import com.renmevex.sipc.ui.custom.TitleBar;
import com.renmevex.sipc.ui.dialog.lib.SweetAlertDialog;
import com.renmevex.sipc.util.DateUtils;
import com.renmevex.sipc.util.DialogUtils;
import com.renmevex.sipc.util.JSONUtils;
import com.renmevex.sipc.util.LogUtils;
import com.renmevex.sipc.util.ToastUtil;
import com.renmevex.sipc.util.UserUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Acts as its own refresh listener, Bluetooth and Dncp event listener, presenter view, API result
 * callback and item-click listener for all three adapters.
 */
public class AuthorizationManageActivity extends BaseActivity implements OnRefreshListener, OnBluetoothConnectListener, OnDncpEventListener, DncpOperateViewInteraction, ApiAsyncTask.ResultCallback, BaseRecyclerAdapter.OnItemClickListener {

    private static final String TAG = "AuthorizationManageActivity";
    private TitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rv_ticket;
    /**
     * Comma-joined ticket uuids sent with the detailed ticket request. Starts from the "uuids"
     * extra, or "" when that is absent, and is rebuilt from each simple-info reply.
     */
    private String uuids;
    /**
     * Static page type, taken from the "title" intent extra. It stays null when no title is
     * passed, and onPause sets it to the generic title, so a resume after a pause runs the
     * connection warnings on every page.
     */
    public static String authorizationType;
    private InitialAuthorizationAdapter mInitializeRvAdapter;
    private Button btn_switch_lock;
    private NormalAuthorizationAdapter mSwitchLockRvAdapter;
    private AuthorizationListAdapter mBlcsTicketRvAdapter;
    /**
     * Ticket category sent with the simple-info request: 1, 2 or 7 by title. It keeps its last
     * value, 0 at first, under the generic title.
     */
    private int ticketType;

    private DncpOperatePresenter mDncpPresetPresenter;
    /**
     * "0" when the last sensor reading had the lock tongue on, otherwise "1". It stays null if no
     * reading arrived, and is passed on as doorStatus after initialization.
     */
    private String lockDoorStatus;
    /**
     * Static and cleared in initData, so it holds only the latest switch-lock reply of the current
     * page.
     */
    public static List<NormalAuthorizationInfo> mNormalAuthorizationInfos;
    /**
     * Static. onDncpInitFindMultiAuths lists these tickets, so they must be filled by a reply
     * before the presenter asks for a selection.
     */
    public static List<InitialiAuthorizationInfo> mInitialAuthorizationInfos;
    private List<BlcsAuthorizationInfo> mBlcsAuthorizationInfos;
    private DncpDeviceOperate mDncpDeviceOperate;
    private String mDeviceImei;
    /**
     * Static copy of the current user's id, set in initData only when a user is signed in.
     */
    public static int userId;
    private String userName;
    private BluetoothDeviceBean mDeviceModel;
    /**
     * Set by judgeImeiFromTicket for the IMEI it checks, and cleared at the start of each check.
     */
    private boolean hasBtSwitchLockAuth;
    /**
     * Text from DateUtils.leftTime for the last matching direct-open ticket; judgeImeiFromTicket
     * compares it with "已过期".
     */
    private String mBtSwitchLocjAuthTime;
    /**
     * IMEI of the ticket entry last compared by judgeImeiFromTicket.
     */
    private String imeiFromAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initEvent, because initEvent reads authorizationType and
        // mDeviceModel, which initData sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorization_manage);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onResume() {
        // Refreshes before super.onResume. The progress dialog opened in initView is closed by the
        // first reply or error.
        onRefresh(refreshLayout);
        super.onResume();
        // Connection warnings appear only on pages other than direct-open, and both toasts can
        // show at once.
        if (!"蓝牙直开授权票据".equals(authorizationType)) {
            if (!DeviceActivity.isConnecting) {
                ToastUtil.showShort(mContext, "请连接蓝牙");
            }
            if (!DeviceActivity.isLockConnecting) {
                ToastUtil.showShort(mContext, "请把钥匙插入锁具");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resets the shared page type to the generic title.
        authorizationType = "可用授权票据";
    }

    /* 初始化 view*/
    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        rv_ticket = (RecyclerView) findViewById(R.id.rv_ticket);
        btn_switch_lock = (Button) findViewById(R.id.btn_switch_lock);
        mInitializeRvAdapter = new InitialAuthorizationAdapter();
        mSwitchLockRvAdapter = new NormalAuthorizationAdapter();
        mBlcsTicketRvAdapter = new AuthorizationListAdapter();
        rv_ticket.setLayoutManager(new LinearLayoutManager(this));
        rv_ticket.setItemAnimator(new DefaultItemAnimator());

        // Stays open until onSuccess or onError dismisses it.
        DialogUtils.showProgressbarDialog(mContext, "正在更新授权");
    }

    /*数据初始化*/
    private void initData() {
        // 接收  授权票据 uuid 字符串
        uuids = getIntent().getStringExtra("uuids");
        //  授权票据 类型
        authorizationType = getIntent().getStringExtra("title");
        // Normalizes a missing extra to "", so later TextUtils.isEmpty checks and string building
        // never see null.
        uuids = TextUtils.isEmpty(uuids) ? "" : uuids;
        // The title bar, not authorizationType, is what onRefresh, onSuccess and onItemClick
        // compare against, so those keep working after onPause resets the static field.
        titleBar.setTitleText(TextUtils.isEmpty(authorizationType) ? "可用授权票据" : authorizationType);

        // 获取当前用户信息
        UserInfoBean currentUserInfo = UserUtils.getCurrentUserInfo();
        // With no signed-in user, userName and userId keep their previous values; the static
        // userId may still hold an earlier user's id.
        if (currentUserInfo != null) {
            userName = currentUserInfo.getAccount();
            userId = currentUserInfo.getUserId();
        }
        //实例化存放获取的 开关锁授权集合 和  初始化授权集合
        if (mNormalAuthorizationInfos == null) {
            mNormalAuthorizationInfos = new ArrayList<>();
        } else {
            // Reuses the static lists across instances, emptying them so tickets from a previous
            // page are not offered.
            mNormalAuthorizationInfos.clear();
        }
        if (mInitialAuthorizationInfos == null) {
            mInitialAuthorizationInfos = new ArrayList<>();
        } else {
            mInitialAuthorizationInfos.clear();
        }
        mBlcsAuthorizationInfos = new ArrayList<>();

        // The presenter and device objects come from DeviceActivity, so this screen needs that
        // activity to have set them first; attaching here routes the Dncp callbacks to this
        // activity.
        mDncpPresetPresenter = DeviceActivity.mDncpPresetPresenter;
        mDncpPresetPresenter.attachView(this);

        mDncpDeviceOperate = DeviceActivity.mDncpDeviceOperate;

        mDeviceImei = DeviceActivity.mDeviceImei;

        mDeviceModel = DeviceActivity.mDeviceModel;

    }

    /*事件初始化*/
    private void initEvent() {
        refreshLayout.setOnRefreshListener(this);

        // The connection state is checked once, at creation. If Bluetooth connects later, no
        // button appears until the activity is recreated.
        if (DeviceActivity.isConnecting) {  //如果蓝牙连接成功
            // 如果是 蓝牙直开
            if ("蓝牙直开授权票据".equals(authorizationType)) {
                btn_switch_lock.setVisibility(View.VISIBLE);
                btn_switch_lock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getImei answers through a callback, so the tickets are checked in it,
                        // against the IMEI just read (or the one held when the read fails).
                        getDeviceImei(new Runnable() {
                            @Override
                            public void run() {
                                judgeImeiFromTicket();

                                LogUtils.d("AuthorizationManageActivity/jdoe/", "hasBtSwitchLockAuth = " + hasBtSwitchLockAuth);
                                // Set by judgeImeiFromTicket just above, so it reflects the IMEI
                                // read for this click.
                                if (hasBtSwitchLockAuth) {
                                    // The first button label and action pick lock 2 and the second
                                    // pick lock 1; each dismisses the dialog before sending the
                                    // command.
                                    DialogUtils.showNormalDialog(AuthorizationManageActivity.this,
                                            "开锁选择", "锁2", new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    DialogUtils.dismissDialog();
                                                    switchLock(2);
                                                }
                                            }, "锁1", new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    DialogUtils.dismissDialog();
                                                    switchLock(1);
                                                }
                                            });
                                } else {
                                    ToastUtil.showShort(mContext, "没有关联该箱锁的蓝牙直开授权");
                                }
                            }
                        });
                    }
                });
            }

            // 如果是 初始化授权 且 设备名包含 BB 或 MJ
            if ("初始化授权票据".equals(authorizationType)
                    && (mDeviceModel.getDeviceName().contains("BB")
                    || mDeviceModel.getDeviceName().contains("MJ"))) {
                // Initialization and switch-lock buttons appear only when the device name contains
                // "BB" or "MJ", for example "XX-BB01". The page titles differ, so at most one
                // branch sets the listener.
                btn_switch_lock.setText("蓝牙注册锁具");
                btn_switch_lock.setVisibility(View.VISIBLE);
                btn_switch_lock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The presenter runs the initialization flow and reports back through
                        // onDncpInitStart, onDncpInitFindMultiAuths and onDncpInitEnd.
                        mDncpPresetPresenter.startOperate(UserOperation.INIT);
                    }
                });
            }

            //如果是开关锁授权票据 蓝牙开锁
            if ("开关锁授权票据".equals(authorizationType)
                    && (mDeviceModel.getDeviceName().contains("BB")
                    || mDeviceModel.getDeviceName().contains("MJ"))) {
                btn_switch_lock.setText("蓝牙开锁");
                btn_switch_lock.setVisibility(View.VISIBLE);
                btn_switch_lock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Progress and outcome come back through onDncpSwitchLockStart and
                        // onDncpSwitchLockEnd.
                        mDncpPresetPresenter.startOperate(UserOperation.LOCKORUNLOCK);
                    }
                });
            }
        }

        mInitializeRvAdapter.setOnItemClickListener(this);
        mSwitchLockRvAdapter.setOnItemClickListener(this);
        mBlcsTicketRvAdapter.setOnItemClickListener(this);
    }

    /**
     * On success the callback replaces mDeviceImei. interrupt is treated as a timeout, and a null
     * value as a bad read; in both cases the old IMEI is kept. then, if not null, runs after that.
     */
    private void getDeviceImei(final Runnable then) {
        mDncpDeviceOperate.getImei(new FlaggedCallback<String>() {
            @Override
            public void onResult(boolean interrupt, String value) {
                if (!interrupt) {
                    if (value != null) {
                        mDeviceImei = value;
                        LogUtils.d("AuthorizationManageActivity/jdoe/", "mDeviceImei:  = " + mDeviceImei);
                    } else {
                        ToastUtil.showShort(AuthorizationManageActivity.this, "获取设备序列号有误");
                    }
                } else {
                    ToastUtil.showShort(AuthorizationManageActivity.this, "获取设备序列号超时");
                }
                // Runs after success, timeout and bad read alike, so the caller works with
                // whatever IMEI is held by then.
                if (then != null) {
                    then.run();
                }
            }
        }, true);
    }

    /**
     * Scans the direct-open tickets for a Blc whose IMEI equals mDeviceImei, stopping the inner
     * loop at the first match. The flag is set only when DateUtils.leftTime for that ticket's
     * invalid time is not "已过期". Once the flag is true, the outer loop stops early. A null
     * mDeviceImei matches no ticket.
     */
    private void judgeImeiFromTicket() {
        hasBtSwitchLockAuth = false;
        for (int i = 0; i < mBlcsAuthorizationInfos.size(); i++) {
            if (hasBtSwitchLockAuth) break;
            for (int j = 0; j < mBlcsAuthorizationInfos.get(i).getTicket().getblcs().size(); j++) {
                imeiFromAuth = mBlcsAuthorizationInfos.get(i).getTicket().getblcs().get(j).getImei();
                // Compared against the IMEI of the ticket entry, so a null mDeviceImei never
                // matches. An entry with a null IMEI would throw here.
                if (imeiFromAuth.equals(mDeviceImei)) {
                    mBtSwitchLocjAuthTime = DateUtils.leftTime(mBlcsAuthorizationInfos.get(i).getTicket()
                                    .getInvalidTime().getTime(),
                            System.currentTimeMillis());
                    if (!"已过期".equals(mBtSwitchLocjAuthTime)) {
                        hasBtSwitchLockAuth = true;
                    }
                    break;
                }
            }
        }
    }

    private void switchLock(int lock) {
        // Converts a 1-based lock number to a one-bit mask: lock 1 gives 0x01 and lock 2 gives
        // 0x02.
        int lockIndex = 0x01 << (lock - 1);
        LogUtils.d("AuthorizationManageActivity/jdoe/",
                "switchLock: lockIndex = " + lockIndex);
        mDncpDeviceOperate.operateSwitchLock((byte) lockIndex, new FlaggedCallback<Boolean>() {
            @Override
            public void onResult(boolean interrupt, Boolean value) {
                if (interrupt) {
                    ToastUtil.showShort(mContext, "开锁超时");
                } else {
                    // A true value means the device reported the lock opened.
                    if (value) {
                        ToastUtil.showShort(mContext, "开锁成功");
                    } else {
                        ToastUtil.showShort(mContext, "开锁失败");
                    }
                }
            }
        }, true);
    }

    private void openLock() {
        LogUtils.d("AuthorizationManageActivity: jdoe",
                "openLock: " + mDeviceModel.toString());
        // NB devices need an IMEI. Without one, a fresh read starts in the background and the user
        // is told to retry; no request is sent this time.
        if (mDeviceModel.getDeviceName().contains("NB") && mDeviceImei == null) {
            getDeviceImei(null);
            ToastUtil.showShort(this, "设备序列号获取失败，请重试");
            return;
        }
        LogUtils.d("AuthorizationManageActivity/jdoe/", "mDeviceImei = " + mDeviceImei);
        // Sends the trimmed IMEI to the server; the server's reply decides whether the local lock
        // operation starts.
        new BlcsApi(this).openLockByType(mDeviceImei.toString().trim(),
                0, 2, new ApiAsyncTask.ResultCallback() {
                    @Override
                    public void onSuccess(int requestCode, Object obj) {
                        // A null reply body is reported as a server data error.
                        if (obj == null){
                            ToastUtil.showShort(mContext, "服务器数据错误，请重试");
                            return;
                        }
                        LogUtils.d("AuthorizationManageActivity: jdoe",
                                "onSuccess: obj = " + obj.toString());
                        // The reply is parsed as a ResultCodeMessage; a reply that does not parse
                        // gives null and the second error toast.
                        ResultCodeMessage resultCodeMessage = JSONUtils.string2Obejct(obj
                                .toString(), ResultCodeMessage.class);

                        if (resultCodeMessage != null) {
                            // Only code 0 starts the local switch-lock operation through the
                            // presenter; code 1 and any other code just show the server's message.
                            switch (resultCodeMessage.getCode()) {
                                case 0:
                                    mDncpPresetPresenter.startOperate(UserOperation.LOCKORUNLOCK);
                                    break;
                                case 1:
                                    ToastUtil.showShort(mContext, resultCodeMessage.getMessage());
                                    break;
                                default:
                                    ToastUtil.showShort(mContext, resultCodeMessage.getMessage());
                                    break;
                            }
                        }else{
                            ToastUtil.showShort(mContext, "服务器数据错误2， 请重试");
                        }
                    }

                    @Override
                    public void onError(int requestCode, int statusCode) {
                        ToastUtil.showShort(mContext, "发送指令失败，请重试");
                        LogUtils.d("AuthorizationManageActivity: jdoe", "onError: statusCode = " + statusCode);
                    }
                });

    }

    @Override
    public void onDncpOperateError(short code) {
        // Codes 1 to 4 map to fixed messages; any other code shows nothing.
        switch (code) {
            case 1:
                ToastUtil.showShort(mContext, R.string.tip_get_lock_status_fail);
                break;
            case 2:
                ToastUtil.showShort(mContext, R.string.tip_get_lock_status_timeout);
                break;
            case 3:
                ToastUtil.showShort(mContext, R.string.tip_lock_exception_and_handle_it);
                break;
            case 4:
                ToastUtil.showShort(mContext, R.string.tip_lock_is_empty);
                break;
        }
    }

    @Override
    public void onDncpOperateStart(UserOperation operation) {
    }

    @Override
    public void onDncpSwitchLockStart(LockSecureInfo lockInfo) {
        DialogUtils.showProgressbarDialog(mContext, R.string.tip_keep_connect_in_switch_lock);
    }

    @Override
    public void onDncpSwitchLockEnd(UUID lockId, String lockName, short result, String msg) {
        DialogUtils.dismissDialog();

        // Makes sure appending msg below never produces the text "null".
        if (TextUtils.isEmpty(msg)) msg = "";

        // Appended after a comma for the even result codes that report an uninitialized lock.
        String unInit = "," + getString(R.string.tip_lock_is_uninitialized);
        String wrecked = "," + getString(R.string.tip_lock_is_broken);
        // Codes 1 to 24 come in six groups of four: lock timeout, lock failure, lock success,
        // unlock timeout, unlock failure and unlock success. In each group the even codes add the
        // uninitialized note, and the failure groups also append msg. For example, 18 shows the
        // unlock-failure text, then ",", the uninitialized note and msg. Code 0 and codes not
        // listed show nothing.
        switch (result) {
            case 0:
                break;
            case 1:
                ToastUtil.showShort(mContext, R.string.tip_lock_timeout);
                break;
            case 2:
                ToastUtil.showShort(mContext, getString(R.string.tip_lock_timeout) + unInit);
                break;
            case 3:
                ToastUtil.showShort(mContext, getString(R.string.tip_lock_timeout));
                break;
            case 4:
                ToastUtil.showShort(mContext, getString(R.string.tip_lock_timeout) + unInit);
                break;
            case 5:
                ToastUtil.showShort(mContext, getString(R.string.tip_lock_fail) + msg);
                break;
            case 6:
                ToastUtil.showShort(mContext, getString(R.string.tip_lock_fail) + unInit + msg);
                break;
            case 7:
                ToastUtil.showShort(mContext, getString(R.string.tip_lock_fail) + msg);
                break;
            case 8:
                ToastUtil.showShort(mContext, getString(R.string.tip_lock_fail) + unInit + msg);
                break;
            case 9:
                ToastUtil.showShort(mContext, R.string.tip_lock_success);
                break;
            case 10:
                ToastUtil.showShort(mContext, getString(R.string.tip_lock_success) + unInit);
                break;
            case 11:
                ToastUtil.showShort(mContext, getString(R.string.tip_lock_success));
                break;
            case 12:
                ToastUtil.showShort(mContext, getString(R.string.tip_lock_success) + unInit);
                break;
            case 13:
                ToastUtil.showShort(mContext, getString(R.string.tip_unlock_timeout));
                break;
            case 14:
                ToastUtil.showShort(mContext, getString(R.string.tip_unlock_timeout) + unInit);
                break;
            case 15:
                ToastUtil.showShort(mContext, getString(R.string.tip_unlock_timeout));
                break;
            case 16:
                ToastUtil.showShort(mContext, getString(R.string.tip_unlock_timeout) + unInit);
                break;
            case 17:
                ToastUtil.showShort(mContext, getString(R.string.tip_unlock_fail) + msg);
                break;
            case 18:
                ToastUtil.showShort(mContext, getString(R.string.tip_unlock_fail) + unInit + msg);
                break;
            case 19:
                ToastUtil.showShort(mContext, getString(R.string.tip_unlock_fail) + msg);
                break;
            case 20:
                ToastUtil.showShort(mContext, getString(R.string.tip_unlock_fail) + unInit + msg);
                break;
            case 21:
                ToastUtil.showShort(mContext, getString(R.string.tip_unlock_success));
                break;
            case 22:
                ToastUtil.showShort(mContext, getString(R.string.tip_unlock_success) + unInit);
                break;
            case 23:
                ToastUtil.showShort(mContext, getString(R.string.tip_unlock_success));
                break;
            case 24:
                ToastUtil.showShort(mContext, getString(R.string.tip_unlock_success) + unInit);
                break;
            case 25:
                // Codes 25 to 28 report a missing device authorization, a generic failure, an open
                // failure and a device message shown as is.
                ToastUtil.showShort(mContext, R.string.tip_without_auth_of_device);
                break;
            case 26:
                ToastUtil.showShort(mContext, "操作失败");
                break;
            case 27:
                ToastUtil.showShort(mContext, "开锁失败");
                break;
            case 28:
                // msg here may be "" after the normalization above, which gives an empty toast.
                ToastUtil.showShort(mContext, msg);
                break;
        }
    }

    @Override
    public void onDncpReadSensorStatus(LockSecureInfo lockInfo, SensorStatus status, boolean isTimeout) {
        // Only the tongue state is kept, and isTimeout is not checked before status is read.
        lockDoorStatus = status.isLockTongueOn() ? "0" : "1";
    }

    @Override
    public void onDncpInitStart(LockSecureInfo lockInfo) {
        DialogUtils.showProgressbarDialog(mContext, R.string.tip_keep_connect_in_initialization);
    }

    @Override
    public void onDncpInitEnd(InitializationTicket ticket, LockSecureInfo lockSecureInfo, Lock2 lock, String msg) {
        DialogUtils.dismissDialog();
        // A null msg means initialization succeeded. The new lock is then handed to
        // RegisterSmartLockActivity with its locked state, the ticket's areas and the last door
        // status.
        if (msg == null) {
            Intent intent = new Intent(this, RegisterSmartLockActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("lockInfo", lock);
            bundle.putBoolean("isLocked", lockSecureInfo.isLocked()); //是否为闭锁
            bundle.putString("areas", ticket.getAreas()); // 授权区域
            bundle.putString("doorStatus", lockDoorStatus); // 门锁状态
            LogUtils.d("AuthorizationManageActivity/jdoe/", "onDncpInitEnd/lockStatus = "
                    + lockSecureInfo.getStatus());
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            ToastUtil.showShort(mContext, msg);
        }
    }

    @Override
    public void onDncpInitFindMultiAuths(final LockSecureInfo lockSecureInfo) {
        DialogUtils.dismissDialog();
        // Builds a plain list of the stored initialization ticket names for the user to choose the
        // one to apply.
        ListView listView = new ListView(mContext);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mInitialAuthorizationInfos.size();
            }

            @Override
            public Object getItem(int position) {
                // Positions index the shared list directly, so the shown order and the chosen
                // ticket match only while the list is not replaced during the dialog.
                return mInitialAuthorizationInfos.get(position).getTicket().getName();
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = new TextView(mContext);
                tv.setPadding(30, 30, 30, 30);
                tv.setTextSize(15);
                tv.setText(mInitialAuthorizationInfos.get(position).getTicket().getName());
                return tv;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection dialog closes first. If the key is no longer in the lock, the user
                // is warned and nothing is sent.
                DialogUtils.dismissNiftyDialog();
                if (!DeviceActivity.isLockConnecting) {
                    DialogUtils.showNormalDialog(mContext, R.string.tip_keep_key_lock_connect);
                    return;
                }
                // Initializes the lock with the chosen ticket, the lock's secure info from the
                // callback and the current time.
                mDncpPresetPresenter.initLock(mInitialAuthorizationInfos.get(position).getTicket(),
                        lockSecureInfo, new Date(System.currentTimeMillis()));
            }
        });
        DialogUtils.showNiftyCustonDialog(mContext, R.string.tip_select_auth, listView);
    }

    @Override
    public void onDncpSuperClearStart(LockSecureInfo lockSecureInfo) {
        DialogUtils.showProgressbarDialog(mContext, R.string.tip_keep_connect_in_super_clear);
    }

    @Override
    public void onDncpSuperClearEnd(String msg) {
        DialogUtils.dismissDialog();
        // A null msg is success, a blank msg shows nothing, and any other msg shows a generic
        // failure without the msg text.
        if (msg == null) {
            ToastUtil.showShort(mContext, "超级清空成功");
        } else if (!msg.trim().isEmpty()) ToastUtil.showShort(mContext, "超级清空失败");
    }


    @Override
    public void onDncpRecvOfflineLog(OfflineLog log) {
    }

    @Override
    public void onDncpLockConnect() {

    }

    @Override
    public void onDncpLockDisconnect() {
        // Clears the shared lock-connection flag, so the next resume warns and the next ticket
        // choice is refused until the key is back in the lock.
        DeviceActivity.isLockConnecting = false;
        DialogUtils.dismissDialog();
        ToastUtil.showShort(mContext, "请把钥匙插入锁具");
    }

    @Override
    public void onDncpLowPower() {
    }

    @Override
    public void onDncpLock() {
    }

    @Override
    public void onDncpUnlock() {
    }


    @Override
    public void onBluetoothConnect(BluetoothDevice device, boolean canReceiveForOnlyOneDevice) {
        // Updates only the shared flag; the buttons wired in initEvent do not change.
        DeviceActivity.isConnecting = true;
    }

    @Override
    public void onBluetoothDisconnect(BluetoothDevice device) {
        DeviceActivity.isConnecting = false;
    }

    /*刷新数据*/
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Picks the server ticket category from the shown title: initialization gives 1,
        // switch-lock gives 2 and direct-open gives 7.
        if ("初始化授权票据".equals(titleBar.getTitleText())) {
            ticketType = 1;
        } else if ("开关锁授权票据".equals(titleBar.getTitleText())) {
            ticketType = 2;
        } else if ("蓝牙直开授权票据".equals(titleBar.getTitleText())) {
            ticketType = 7;
        }
        // The simple-info reply, request code 15001, rebuilds uuids.
        new AuthorizationApi(mContext).fetchAuthorizationSimpleInfo(ticketType, this);
        // This request takes uuids as held when onRefresh runs, so uuids rebuilt by the reply
        // above are used from the next refresh on.
        new AuthorizationApi(mContext).fetchAuthorizationInfo(uuids, this);
    }


    @Override
    public void onSuccess(int requestCode, Object obj) {
        // Each reply dismisses the progress dialog, whichever request it answers.
        DialogUtils.dismissDialog();
        switch (requestCode) {
            case 15001:  //查询可用授权列表简单信息
                LogUtils.d("AuthorizationManageActivity/jdoe/getAuthorizationSimpleInfo/", "onSuccess:"
                        + "obj = " + obj);
                // Cleared before parsing, so a null or empty reply leaves no uuids and the ticket
                // reply that follows is treated as empty.
                uuids = "";
                if (obj != null) {
                    List<AuthroizationSimpleInfo> list = JSONUtils.string2Objects
                            (obj.toString(), AuthroizationSimpleInfo.class);
                    // Each uuid is added with a trailing comma, and the last comma is then
                    // dropped. For the uuids a and b, "a,b," becomes "a,b".
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            uuids += (list.get(i).getUuid() + ",");
                        }
                        uuids = uuids.substring(0, uuids.length() - 1);
                    }
                } else {
                    ToastUtil.showShort(AuthorizationManageActivity.this,
                            "当前可用授权为空，需在平台添加授权");
                }
                break;
            case 15002:   //查询可用授权列表
                LogUtils.d("AuthorizationManageActivity/jdoe/getAuthorizationInfo/", "onSuccess:"
                        + "obj = " + obj);
                // Tickets are shown only when some uuid is known, the reply is not empty and the
                // page is not the generic "可用授权票据" title.
                if (!TextUtils.isEmpty(uuids) && obj != null
                        && !titleBar.getTitleText().equals("可用授权票据")) {
                    // The ticket kind is chosen by searching the raw reply text.
                    // "InitializationTicket" is checked first, then "NormalTicket", then
                    // "BlcsTicket". A reply that contains none of these changes nothing and shows
                    // no message.
                    if (obj.toString().contains("InitializationTicket")) {
                        List<InitialiAuthorizationInfo> list = JSONUtils.string2Objects
                                (obj.toString(), InitialiAuthorizationInfo.class);
                        if (list.size() > 0) {
                            // The shared static list holds the latest reply; it is what
                            // onDncpInitFindMultiAuths offers for selection.
                            mInitialAuthorizationInfos.clear();
                            mInitialAuthorizationInfos.addAll(list);
                            mInitializeRvAdapter.setItems(list);
                            mInitializeRvAdapter.notifyDataSetChanged();
                            rv_ticket.setAdapter(mInitializeRvAdapter);
                        } else {
                            // An empty list of the matched kind shows an error dialog, and
                            // confirming it closes the page.
                            DialogUtils.showErrorDialog(AuthorizationManageActivity.this,
                                    "当前无可用初始化授权",
                                    new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            finish();
                                        }
                                    });
                        }
                    } else if (obj.toString().contains("NormalTicket")) {
                        List<NormalAuthorizationInfo> list = JSONUtils.string2Objects
                                (obj.toString(), NormalAuthorizationInfo.class);
                        if (list.size() > 0) {
                            mNormalAuthorizationInfos.clear();
                            mNormalAuthorizationInfos.addAll(list);
                            mSwitchLockRvAdapter.setItems(list);
                            mSwitchLockRvAdapter.notifyDataSetChanged();
                            rv_ticket.setAdapter(mSwitchLockRvAdapter);
                        } else {
                            DialogUtils.showErrorDialog(AuthorizationManageActivity.this, "当前无可用开关锁授权",
                                    new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            finish();
                                        }
                                    });
                        }
                    } else if (obj.toString().contains("BlcsTicket")) {
                        List<BlcsAuthorizationInfo> list = JSONUtils.string2Objects
                                (obj.toString(), BlcsAuthorizationInfo.class);
                        if (list.size() > 0) {
                            // judgeImeiFromTicket scans this list, the latest reply, when the
                            // direct-open button is pressed.
                            mBlcsAuthorizationInfos.clear();
                            mBlcsAuthorizationInfos.addAll(list);
                            mBlcsTicketRvAdapter.setItems(list);
                            mBlcsTicketRvAdapter.notifyDataSetChanged();
                            rv_ticket.setAdapter(mBlcsTicketRvAdapter);
                        } else {
                            DialogUtils.showErrorDialog(AuthorizationManageActivity.this, "当前无可用蓝牙直开授权",
                                    new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            finish();
                                        }
                                    });
                        }
                    }
                } else {
                    // Clears the displayed list when there are no uuids, the reply is empty or the
                    // title is the generic one.
                    rv_ticket.setAdapter(null);
                    ToastUtil.showShort(AuthorizationManageActivity.this,
                            "当前可用授权为空，请联系管理员添加授权");
                }
                break;

            default:
                break;
        }
        // Ends the pull-to-refresh animation whatever the reply was.
        refreshLayout.finishRefresh();
    }

    @Override
    public void onError(int requestCode, int statusCode) {
        // The dialog is dismissed and the refresh ends on errors too, so a failed request does not
        // leave the spinner running.
        DialogUtils.dismissDialog();
        switch (requestCode) {
            case 15001:
                LogUtils.d("AuthorizationManageActivity/jdoe/getAuthorizationSimpleInfo/", "onError:"
                        + "statusCode = " + statusCode);
                ToastUtil.showShort(AuthorizationManageActivity.this, "获取授权列表简单信息失败");
                break;
            case 15002:
                LogUtils.d("AuthorizationManageActivity/jdoe/getAuthorizationInfo/", "onError:"
                        + "statusCode = " + statusCode);
                ToastUtil.showShort(AuthorizationManageActivity.this, "获取授权列表失败");
                break;

            default:
                break;
        }
        refreshLayout.finishRefresh();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The adapter read depends on the title. With the generic title the bundle stays empty.
        Intent intent = new Intent(AuthorizationManageActivity.this, AuthorizationDetailActivity.class);
        Bundle bundle = new Bundle();
        // Reads the item from the adapter that matches the title, so the list on screen and the
        // adapter used come from the same reply.
        if ("初始化授权票据".equals(titleBar.getTitleText())) {
            bundle.putSerializable("authorizationDetail", mInitializeRvAdapter.getItem(position));
            bundle.putString("type", titleBar.getTitleText());
        } else if ("开关锁授权票据".equals(titleBar.getTitleText())) {
            bundle.putSerializable("authorizationDetail", mSwitchLockRvAdapter.getItem(position));
            bundle.putString("type", titleBar.getTitleText());
        } else if ("蓝牙直开授权票据".equals(titleBar.getTitleText())) {
            bundle.putSerializable("authorizationDetail", mBlcsTicketRvAdapter.getItem(position));
            bundle.putString("type", titleBar.getTitleText());
        }
        // The detail page opens even under the generic title, with an empty bundle.
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
