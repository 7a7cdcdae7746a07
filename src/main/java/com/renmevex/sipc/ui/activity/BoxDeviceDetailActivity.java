/*
 * Shows one box device's details: its name and site, sub-device statuses, a voltage and signal
 * chart, locks that can be opened remotely, recent operation logs, work orders, alarms and photos.
 * The views are found first, then the adapters are set up and nine asynchronous requests are
 * started. Every reply comes back to this activity as an ApiAsyncTask.ResultCallback, and an
 * integer key tells onSuccess or onError which section to fill or which message to toast.
 * Pull-to-refresh sends all nine requests again. The first reply to arrive, success or failure,
 * ends the refresh indicator.
 */
package com.renmevex.sipc.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.renmevex.sipc.R;
import com.renmevex.sipc.api.AlarmApi;
import com.renmevex.sipc.api.BlcsApi;
import com.renmevex.sipc.api.OperationService;
import com.renmevex.sipc.api.WorkOrderService;
import com.renmevex.sipc.base.BaseActivity;
import com.renmevex.sipc.common.ApiAsyncTask;
import com.renmevex.sipc.common.AppConfig;
import com.renmevex.sipc.data.ResultCodeMessage;
import com.renmevex.sipc.data.alarm.Alarm;
import com.renmevex.sipc.data.alarm.AlarmBriefList;
import com.renmevex.sipc.data.bean.login.UserInfoBean;
import com.renmevex.sipc.data.blcs.BaseInfo;
import com.renmevex.sipc.data.blcs.LockBean;
import com.renmevex.sipc.data.blcs.SignalBeanList;
import com.renmevex.sipc.data.blcs.SubDeviceBean;
import com.renmevex.sipc.data.blcs.VoltageBeanList;
import com.renmevex.sipc.data.location.Location;
import com.renmevex.sipc.data.operation.Operation;
import com.renmevex.sipc.data.operation.OperationsList;
import com.renmevex.sipc.data.workorder.Order;
import com.renmevex.sipc.data.workorder.OrderList;
import com.renmevex.sipc.ui.adapter.DeviceStatusAdapter;
import com.renmevex.sipc.ui.adapter.ImageListAdapter;
import com.renmevex.sipc.ui.adapter.LockListAdapter;
import com.renmevex.sipc.ui.adapter.TextAdapter;
import com.renmevex.sipc.ui.adapter.base.BaseRecyclerAdapter;
import com.renmevex.sipc.ui.custom.TitleBar;
import com.renmevex.sipc.ui.dialog.lib.SweetAlertDialog;
import com.renmevex.sipc.util.DialogUtils;
import com.renmevex.sipc.util.FileUtils;
import com.renmevex.sipc.util.JSONUtils;
import com.renmevex.sipc.util.LogUtils;
import com.renmevex.sipc.util.ToastUtil;
import com.renmevex.sipc.util.UserUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, refresh listener and API result callback. The deviceId taken
 * from the intent is what ties every request and every follow-up screen to one device.
 */
public class BoxDeviceDetailActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, ApiAsyncTask.ResultCallback {

    private TitleBar title_bar;
    private TextView tvDeviceShortName;
    private TextView tvSiteName;
    private RecyclerView rvBoxDeviceStatus;
    private DeviceStatusAdapter mBoxDeviceStatusAdapter;
    private LineChart lcPowerAndSignal;
    private TextView tv_open_lock;
    private RecyclerView rvOperateDoorRemote;
    private RecyclerView rvOperateLogText;
    private RecyclerView rvOperateLogImage;
    private RecyclerView rvWorkOrderText;
    private RecyclerView rvWarnText;
    private RecyclerView rvAttributePhotos;
    private RecyclerView rvOperateLogPhotos;
    private TextView tvSiteAddress;
    /**
     * Mirrors the status list last accepted from a key 4004 reply. It is cleared and refilled only
     * when a reply brings at least one item.
     */
    private List<SubDeviceBean> deviceStatusList;
    private BlcsApi mBlcsManager;
    private String deviceId;
    private TextAdapter mOperateLogAdapter;
    private TextAdapter mWorkOrderAdapter;
    private TextAdapter mWarnAdapter;
    private ImageListAdapter mOperateLogImageAdapter;
    private LockListAdapter mOperateDoorRemoteAdapter;
    /**
     * The latest parsed signal and voltage histories. They arrive separately, so each one is kept
     * here until showChartData finds both present.
     */
    private SignalBeanList signalBeanList;
    private VoltageBeanList voltageBeanList;
    private TextView tvOperateLog, tvAlarm, tvWorkOrder;
    private OperationService mOperationManager;
    private WorkOrderService mWorkOrderManager;
    private AlarmApi mAlarmManager;
    /**
     * Stays null until a key 4003 reply parses. The title bar's right click checks it before
     * opening the map.
     */
    private BaseInfo mBaseInfo;
    /**
     * Server URL prefix that showPhotos puts in front of each relative picture path.
     */
    private String configuredServer;
    /**
     * Given to mAttributePhotosAdapter and also read by its click handler by position. showPhotos
     * therefore refills this same list instead of replacing it.
     */
    private List<Uri> attrUriList;
    private ImageListAdapter mAttributePhotosAdapter;
    /**
     * Filled from key 4002 replies alongside the adapter's own items. The lock click reads from
     * the adapter, not from this list.
     */
    private List<LockBean> lockBeanList;
    private Location location;
    private SmartRefreshLayout mRefreshLayout;
    private boolean mRefreshState = false; //下拉刷新状态

    private static final String TAG = "BoxDeviceDetail";
    /**
     * The user's getAppIsOk value. Only "1" makes the remote-unlock label and lock grid visible;
     * any other value or a missing user leaves them as the layout sets them.
     */
    private String userType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_device_detail);
        // initView must run first, because initData configures and reads the views it finds.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    //生成测试数据
    private void createData() {
        mBoxDeviceStatusAdapter.fillTestData(50);
    }

    /**
     * Only finds views and styles the empty chart. No adapters or listeners are attached here.
     */
    private void initView() {
        this.title_bar = (TitleBar) findViewById(R.id.title_bar);
        this.tvDeviceShortName = (TextView) findViewById(R.id.tv_deviceShortName);
        this.tvSiteName = (TextView) findViewById(R.id.tv_siteName);
        this.tvSiteAddress = (TextView) findViewById(R.id.tv_site_address);
        this.rvBoxDeviceStatus = (RecyclerView) findViewById(R.id.rv_boxDeviceStatus);
        this.lcPowerAndSignal = (LineChart) findViewById(R.id.lc_powerAndSignal);
        initLineChart();
        this.tv_open_lock = (TextView) findViewById(R.id.tv_open_lock);
        this.rvOperateDoorRemote = (RecyclerView) findViewById(R.id.rv_operateDoorRemote);
        this.rvOperateLogText = (RecyclerView) findViewById(R.id.rv_operateLogText);
        this.rvOperateLogImage = (RecyclerView) findViewById(R.id.rv_operateLogPhotos);
        this.rvWorkOrderText = (RecyclerView) findViewById(R.id.rv_workOrderText);
        this.rvWarnText = (RecyclerView) findViewById(R.id.rv_warnText);
        this.rvAttributePhotos = (RecyclerView) findViewById(R.id.rv_attributePhotos);
        this.rvOperateLogPhotos = (RecyclerView) findViewById(R.id.rv_operateLogPhotos);
        this.mRefreshLayout = findViewById(R.id.refresh_Layout);

        tvOperateLog = (TextView) findViewById(R.id.tv_operate_log);
        tvAlarm = (TextView) findViewById(R.id.tv_alarm);
        tvWorkOrder = (TextView) findViewById(R.id.tv_work_order);
    }

    /**
     * Sets the lock controls' visibility from the current user, then validates the device id.
     * After that it builds the API clients and adapters, binds the lists, fires the first requests
     * and installs the title-bar handlers, in that order.
     */
    private void initData() {
        //用户状态
        UserInfoBean userInfoBean = UserUtils.getCurrentUserInfo();
        LogUtils.d(TAG + "/xyz/", "UserInfoBean = " + String.valueOf(userInfoBean));
        if (userInfoBean != null) {
            userType = userInfoBean.getAppIsOk();
            if ("1".equals(userType)) {
                tv_open_lock.setVisibility(View.VISIBLE);
                rvOperateDoorRemote.setVisibility(View.VISIBLE);
            }
        }
        deviceId = getIntent().getStringExtra("device_id");
        // A null or empty id shows a dialog whose button finishes the activity. Returning here
        // also skips the API clients, bindEvent, getNetworkData and initEvent, so no request,
        // refresh listener or title-bar handler is set up.
        if (TextUtils.isEmpty(deviceId)) {
            DialogUtils.showErrorDialog(this, "错误", "设备ID获取失败,请重试", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    finish();
                }
            });
            return;
        }
        configuredServer = AppConfig.getServerUrl(this);
        mBlcsManager = new BlcsApi(this);
        mOperationManager = new OperationService(this);
        mWorkOrderManager = new WorkOrderService(this);
        mAlarmManager = new AlarmApi(this);
        //设备状态
        deviceStatusList = new ArrayList<>();
        mBoxDeviceStatusAdapter = new DeviceStatusAdapter();
        rvBoxDeviceStatus.setLayoutManager(new GridLayoutManager(this, 2));
        rvBoxDeviceStatus.setAdapter(mBoxDeviceStatusAdapter);
        //远程开关门
        lockBeanList = new ArrayList<>();
        // Both the lock adapter and lockBeanList start empty. Items appear only once a key 4002
        // reply with at least one lock is handled in onSuccess.
        mOperateDoorRemoteAdapter = new LockListAdapter(this, lockBeanList);
        mOperateDoorRemoteAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The progress dialog opened here stays up until the key 4007 branch of onSuccess
                // or onError dismisses it.
                DialogUtils.showProgressbarDialog(BoxDeviceDetailActivity.this);
                LockBean lockBean = mOperateDoorRemoteAdapter.getItems().get(position);
                // The lock is looked up in the adapter's current items at the clicked position.
                // Its own device id and lock index are sent, not the activity's deviceId.
                mBlcsManager.openLock(lockBean.getDeviceId(), lockBean.getLockIndex(), BoxDeviceDetailActivity.this);
            }
        });

        rvOperateDoorRemote.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        rvOperateDoorRemote.setAdapter(mOperateDoorRemoteAdapter);

        // bindEvent must set up the text and photo adapters before getNetworkData, because replies
        // are written into those adapters.
        bindEvent();
        getNetworkData();

        initEvent();
    }

    private void initEvent() {
        title_bar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {
                // Before the 4003 reply there is no location, so the click does nothing.
                if (mBaseInfo == null) {
                    return;
                }
                location = new Location();
                location.setLat(mBaseInfo.getLat());
                location.setLon(mBaseInfo.getLon());
                // The map screen gets the device's coordinates, its long name, its address and a
                // red device marker drawable.
                Intent intent = DeviceLocationActivity.getDeviceLocationIntent(mContext, location, mBaseInfo.getNameLong(), mBaseInfo.getAddress(), R.drawable.device_red);
                startActivity(intent);
            }

            @Override
            public void onCloseClick(View v) {

            }
        });
    }

    /**
     * Binds the log, work-order, alarm and photo lists to their adapters. It also makes the three
     * section titles open the full per-device screens and enables pull-to-refresh.
     */
    private void bindEvent() {
        //操作日志（文字）
        mOperateLogAdapter = new TextAdapter();
        rvOperateLogText.setLayoutManager(new LinearLayoutManager(this));
        rvOperateLogText.setAdapter(mOperateLogAdapter);

        //操作日志（图片）
        final List<Uri> imageUris = getTestImageUriList(4);
        mOperateLogImageAdapter = new ImageListAdapter(this, imageUris);
        mOperateLogImageAdapter.setOnImageClickListener(new ImageListAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(View view, int position) {
                String uriPath = imageUris.get(position).toString();
                Intent intent = new Intent(BoxDeviceDetailActivity.this, PhotoDisplayActivity.class);
                // If the URI string names an existing local file, it is passed as "PATH";
                // otherwise it is passed as "URL". PhotoDisplayActivity gets exactly one of the
                // two extras.
                if (FileUtils.isFileExist(uriPath)) {
                    intent.putExtra("PATH", uriPath);
                } else {
                    intent.putExtra("URL", uriPath);
                }
                startActivity(intent);
            }
        });

        rvOperateLogImage.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        rvOperateLogImage.setAdapter(mOperateLogImageAdapter);
        //工单
        mWorkOrderAdapter = new TextAdapter();
        rvWorkOrderText.setLayoutManager(new LinearLayoutManager(this));
        rvWorkOrderText.setAdapter(mWorkOrderAdapter);
        //告警
        mWarnAdapter = new TextAdapter();
        rvWarnText.setLayoutManager(new LinearLayoutManager(this));
        rvWarnText.setAdapter(mWarnAdapter);
        //属性照片
        attrUriList = new ArrayList<>();
        // Starts empty. showPhotos fills it once a key 4003 reply carries picture paths.
        mAttributePhotosAdapter = new ImageListAdapter(this, attrUriList);
        mAttributePhotosAdapter.setOnImageClickListener(new ImageListAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(View view, int position) {
                String uriPath = attrUriList.get(position).toString();
                Intent intent = new Intent(BoxDeviceDetailActivity.this, PhotoDisplayActivity.class);
                if (FileUtils.isFileExist(uriPath)) {
                    intent.putExtra("PATH", uriPath);
                } else {
                    intent.putExtra("URL", uriPath);
                }
                startActivity(intent);

            }
        });

        rvAttributePhotos.setLayoutManager(new GridLayoutManager(this, 4));
        rvAttributePhotos.setAdapter(mAttributePhotosAdapter);
        //操作日志
        tvOperateLog.setOnClickListener(this);
        //告警
        tvAlarm.setOnClickListener(this);
        //工单
        tvWorkOrder.setOnClickListener(this);

        // Set last, so a pull can only trigger getNetworkData after every adapter it writes into
        // exists.
        mRefreshLayout.setOnRefreshListener(this);
    }

    //获取网络数据
    private void getNetworkData() {
        // Sends eight requests at once, and their replies may come back in any order. onSuccess
        // handles each one on its own, except the voltage and signal replies, which showChartData
        // waits to have together.
        mBlcsManager.getDeviceInfo(deviceId, this);
        mBlcsManager.listStatuses(deviceId, this);
        mBlcsManager.listVoltages(deviceId, null, null, 10, this);
        mBlcsManager.listSignalIntensities(deviceId, null, null, 10, this);
        mBlcsManager.listLocks(deviceId, this);
        mOperationManager.getOperationList(null, 0, deviceId, 0, 4, this);
        mWorkOrderManager.getOrderUndoList(1, null, "所有的", 0, deviceId, 0, 0, 4, this);
        mAlarmManager.listAlarmBriefs("", 0, deviceId, 0, 4, this);
    }

    @Override
    public void onClick(View v) {
        // Each title opens its full list screen, passing the same "device_id" extra this activity
        // was started with.
        switch (v.getId()) {
            case R.id.tv_operate_log:
                Intent operateIntent = new Intent(this, DeviceOperateLogActivity.class);
                operateIntent.putExtra("device_id", deviceId);
                startActivity(operateIntent);
                break;
            case R.id.tv_alarm:
                Intent alarmIntent = new Intent(this, DeviceAlarmActivity.class);
                alarmIntent.putExtra("device_id", deviceId);
                startActivity(alarmIntent);
                break;
            case R.id.tv_work_order:
                Intent workOrderIntent = new Intent(this, DeviceOrderActivity.class);
                workOrderIntent.putExtra("device_id", deviceId);
                startActivity(workOrderIntent);
                break;
        }
    }

    @Override
    public void onSuccess(int key, Object data) {
        // Replies that arrive after the activity is destroyed are dropped, so no view or dialog is
        // touched.
        if (isDestroyed()) {
            return;
        }
        // This return skips the call on the refresh layout at the end of this method, so it ends
        // the refresh itself.
        if (data == null) {
            ToastUtil.showShort(this, "获取数据为空");
            mRefreshLayout.finishRefresh();
            return;
        }
        Log.d(TAG + "xyz", "onSuccess: obj = " + data.toString());
        // Keys and the types their data is parsed into: 4004 SubDeviceBean list, 4005
        // VoltageBeanList, 4006 SignalBeanList, 4002 LockBean list, 4003 BaseInfo, 5001
        // OperationsList, 10000 OrderList, 3004 AlarmBriefList, and 4007 the unlock result.
        switch (key) {
            case 4004:
                List<SubDeviceBean> subDeviceList = JSONUtils.string2Objects(data.toString(), SubDeviceBean.class);
                // A failed parse (null) or an empty list leaves the statuses already shown, so a
                // refresh never blanks this grid.
                if (subDeviceList != null && subDeviceList.size() > 0) {
                    deviceStatusList.clear();
                    deviceStatusList.addAll(subDeviceList);
                    mBoxDeviceStatusAdapter.setItems(subDeviceList);
                    mBoxDeviceStatusAdapter.notifyDataSetChanged();
                }
                break;
            case 4005:
                // Both chart cases store their parsed list and then call showChartData. Whichever
                // of the two replies arrives second is the one that actually draws the chart.
                voltageBeanList = JSONUtils.string2Obejct(data.toString(), VoltageBeanList.class);
                showChartData();
                break;
            case 4006:
                signalBeanList = JSONUtils.string2Obejct(data.toString(), SignalBeanList.class);
                showChartData();
                break;
            case 4002:
                List<LockBean> listTempLock = JSONUtils.string2Objects(data.toString(), LockBean.class);
                if (listTempLock != null && listTempLock.size() > 0) {
                    lockBeanList.clear();
                    lockBeanList.addAll(listTempLock);
                    mOperateDoorRemoteAdapter.setItems(listTempLock);

                    mOperateDoorRemoteAdapter.notifyDataSetChanged();
                }
                break;
            case 4003:
                //更新基本信息
                mBaseInfo = JSONUtils.string2Obejct(data.toString(), BaseInfo.class);
                // A BaseInfo that fails to parse leaves mBaseInfo null, which keeps the title
                // bar's map button inactive.
                if (mBaseInfo != null) {
                    tvDeviceShortName.setText(mBaseInfo.getNameShort());
                    tvSiteName.setText(mBaseInfo.getSiteFullName());
                    tvSiteAddress.setText(mBaseInfo.getAddress());
                    showPhotos(mBaseInfo.getPictureUrl());
                }
                break;
            case 5001:
                //操作日志
                OperationsList operationsList = JSONUtils.string2Obejct(data.toString(), OperationsList.class);
                // Each operation becomes one line prefixed with "●". A missing or empty list keeps
                // the previous lines.
                if (operationsList != null && operationsList.getOperations() != null && operationsList.getOperations().size() > 0) {
                    List<String> operateTexts = new ArrayList<>();
                    List<Operation> operationList = operationsList.getOperations();
                    for (int i = 0; i < operationList.size(); i++) {
                        operateTexts.add("●" + operationList.get(i).getContent());
                    }
                    mOperateLogAdapter.setItems(operateTexts);
                }
                break;
            case 10000:
                //工单
                OrderList orderList = JSONUtils.string2Obejct(data.toString(), OrderList.class);
                if (orderList != null && orderList.getOrders() != null && orderList.getOrders().size() > 0) {
                    List<String> orderTexts = new ArrayList<>();
                    List<Order> orders = orderList.getOrders();
                    for (int i = 0; i < orders.size(); i++) {
                        // Each order renders as "●(status) created-time content". For example,
                        // status A, time T and content C give "●(A) T C".
                        orderTexts.add("●(" + orders.get(i).getStatus() + ") " + orders.get(i).getDatetimeCreate() + " " + orders.get(i).getContent());
                    }

                    mWorkOrderAdapter.setItems(orderTexts);
                }
                break;
            case 3004:
                //告警
                AlarmBriefList alarmBriefList = JSONUtils.string2Obejct(data.toString(), AlarmBriefList.class);
                if (alarmBriefList != null && alarmBriefList.getAlarms() != null && alarmBriefList.getAlarms().size() > 0) {
                    List<Alarm> alarmList = alarmBriefList.getAlarms();
                    List<String> warnTexts = new ArrayList<>();
                    for (int i = 0; i < alarmList.size(); i++) {
                        warnTexts.add("●" + alarmList.get(i).getContent());
                    }

                    mWarnAdapter.setItems(warnTexts);
                }
                break;
            case 4007:
                // The dialog opened on lock click is closed first, whatever the result turns out
                // to be.
                DialogUtils.dismissDialog();
                ResultCodeMessage resultCodeMessage = JSONUtils.string2Obejct(data.toString(), ResultCodeMessage.class);
                if (resultCodeMessage != null && resultCodeMessage.getMessage() != null) {
                    // The code is checked only when a message is present. 100418 toasts that the
                    // device was not found, 0 toasts that the unlock command was sent, and any
                    // other code toasts the server's own message.
                    switch (resultCodeMessage.getCode()) {
                        case 100418: //无此设备消息
                            ToastUtil.showShort(this, "没有查询到该设备信息");
                            break;
                        case 0: //发送成功
                            ToastUtil.showShort(this, "开锁指令发送成功");
                            break;
                        default:
                            ToastUtil.showShort(this, resultCodeMessage.getMessage());
                            break;
                    }
                } else {
                    ToastUtil.showShort(this, "服务器错误");
                }
                // Runs after every parsed or unparsed 4007 result, so the lock list can be tapped
                // again.
                mOperateDoorRemoteAdapter.setClickable(true);
                break;
            default:
                ToastUtil.showShort(this, "编码错误");
                break;
        }
        // Reached after every key, including unknown ones. This makes any successful reply end a
        // pull-to-refresh.
        mRefreshLayout.finishRefresh();
    }

    /**
     * A null or empty list keeps the photos already shown.
     */
    private void showPhotos(List<String> uriList) {
        if (uriList != null && uriList.size() > 0) {
            attrUriList.clear();
            for (String uriString : uriList) {
                // The server URL and the path are joined as plain strings. A server S and path p
                // give the URI S+p, so any separator between them must already be in one of the
                // two.
                attrUriList.add(Uri.parse(configuredServer + uriString));
            }
            mAttributePhotosAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(int key, int errorType) {
        if (isDestroyed()) {
            return;
        }
        Log.d(TAG + "xyz", "onError: statusCode = " + errorType);
        String errorMessage = null;
        // The keys match onSuccess. 4007 also closes the progress dialog and re-enables the lock
        // list; every failure ends a pull-to-refresh.
        switch (key) {
            case 4002:
                errorMessage = "获取锁具列表失败";
                break;
            case 4003:
                errorMessage = "获取箱锁设备信息失败";
                break;
            case 4004:
                errorMessage = "设备状态获取失败";
                break;
            case 4005:
                errorMessage = "设备电量历史获取失败";
                break;
            case 4006:
                errorMessage = "设备信号历史获取失败";
                break;
            case 4007:
                DialogUtils.dismissDialog();
                errorMessage = "开锁指令发送失败";
                mOperateDoorRemoteAdapter.setClickable(true);
                break;
            case 5001:
                errorMessage = "获取操作日志失败";
                break;
            case 10000:
                errorMessage = "获取工单信息失败";
                break;
            case 3004:
                errorMessage = "获取告警列表失败";
                break;
            default:
                errorMessage = "编码错误";
                break;
        }

        // Failures always toast. For an unknown key, the message is the same "编码错误" text that
        // onSuccess uses.
        ToastUtil.showShort(this, errorMessage);
        mRefreshLayout.finishRefresh();
    }


    //初始化图表
    private void initLineChart() {
        //将图表中的描述文字隐藏

        Description description = new Description();
        description.setText("");
        description.setTextColor(Color.RED);
        description.setTextSize(16);
        lcPowerAndSignal.setDescription(description);
        lcPowerAndSignal.setNoDataText("没有数据");
        lcPowerAndSignal.setNoDataTextColor(Color.BLUE);
        //是否绘制背景
        lcPowerAndSignal.setDrawGridBackground(false);
        //是否绘制边线
        lcPowerAndSignal.setDrawBorders(false);
    }

    /**
     * Rebuilds both lines from the stored lists, using the list index as the x value. It is
     * synchronized on the activity, so two calls cannot interleave.
     */
    private synchronized void showChartData() {
        ArrayList<Entry> valsComp1 = new ArrayList<>();
        ArrayList<Entry> valsComp2 = new ArrayList<>();

        // With no voltages, nothing is drawn, even if signals exist.
        if (voltageBeanList == null || voltageBeanList.getVoltages() == null || voltageBeanList.getVoltages().size() <= 0) {
            return;
        }
        for (int i = 0; i < voltageBeanList.getVoltages().size(); i++) {
            valsComp1.add(new Entry(i, Float.valueOf(voltageBeanList.getVoltages().get(i).getVoltage())));
        }
        // This return comes after the voltage entries are built but before anything reaches the
        // chart. If voltages arrive first, the chart waits for the signal reply, and then both
        // lists are rebuilt.
        if (signalBeanList == null || signalBeanList.getIntensities() == null || signalBeanList.getIntensities().size() <= 0) {
            return;
        }
        for (int i = 0; i < signalBeanList.getIntensities().size(); i++) {
            valsComp2.add(new Entry(i, Float.valueOf(signalBeanList.getIntensities().get(i).getIntensity())));
        }
        LineDataSet setComp1, setComp2;
        // The chart only ever gets data with both sets added together, so once data exists,
        // indices 0 and 1 are voltage and signal. Later calls just swap their values and notify
        // the chart.
        if (lcPowerAndSignal.getData() != null && lcPowerAndSignal.getData().getDataSetCount() > 0) {
            setComp1 = (LineDataSet) lcPowerAndSignal.getData().getDataSetByIndex(0);
            setComp2 = (LineDataSet) lcPowerAndSignal.getData().getDataSetByIndex(1);
            setComp1.setValues(valsComp1);
            setComp2.setValues(valsComp2);
            lcPowerAndSignal.getData().notifyDataChanged();
            lcPowerAndSignal.notifyDataSetChanged();
        } else {
            //创建电压集合
            setComp1 = new LineDataSet(valsComp1, "电压");
            setComp1.setColor(Color.BLUE);
            setComp1.setCircleColor(Color.BLUE);
            setComp1.setLineWidth(1f);
            setComp1.setCircleRadius(3f);
            setComp1.enableDashedHighlightLine(10f, 5f, 0f);
            setComp1.setHighlightLineWidth(2f);
            setComp1.setHighlightEnabled(true);
            setComp1.setHighLightColor(Color.RED);
            setComp1.setValueTextSize(9f);
            setComp1.setDrawFilled(false);
            // Voltage point labels are shown as whole numbers with grouping. For example, 3700.6
            // shows as "3,701" and 12.4 shows as "12".
            final DecimalFormat mFormat = new DecimalFormat("###,###,##0");
            setComp1.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return mFormat.format(value);
                }
            });
            if (Utils.getSDKInt() >= 18) {
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.red_button_background);
                setComp1.setFillDrawable(drawable);
            } else {
                setComp1.setFillColor(Color.BLACK);
            }
            //创建信号集合
            setComp2 = new LineDataSet(valsComp2, "信号");
            setComp2.setColor(Color.CYAN);
            setComp2.setCircleColor(Color.CYAN);
            setComp2.setLineWidth(1f);
            setComp2.setCircleRadius(3f);
            setComp2.setValueTextSize(10f);
            //保存LineDataSet集合
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(setComp1);
            dataSets.add(setComp2);
            LineData data = new LineData(dataSets);
            //添加到图表中
            lcPowerAndSignal.setData(data);
            XAxis xAxis = lcPowerAndSignal.getXAxis();

            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

            // The right axis draws no line, grid or labels. Both lines use the chart's left axis
            // by default, so only its labels are visible.
            YAxis rightAxis = lcPowerAndSignal.getAxisRight();
            rightAxis.setDrawAxisLine(false);
            rightAxis.setDrawGridLines(false);
            rightAxis.setDrawLabels(false);
            lcPowerAndSignal.invalidate();
        }
    }

    //获取URL
    public List<Uri> getTestImageUriList(int num) {
        List<Uri> testData = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            testData.add(Uri.parse("https://www.baidu.com/img/bd_logo1.png"));
        }
        return testData;
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        mRefreshState = true;
        getNetworkData();
    }
}
