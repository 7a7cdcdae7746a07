/*
 * Shows the details screen for one site. It reads the site id from the launching intent, sends six
 * separate service requests for that id, and fills in each section as its answer arrives: site
 * text, a device status grid, remote door-lock tiles, and short operation, alarm and work-order
 * lists. Every request uses this activity as its callback, so onSuccess and onError tell the
 * answers apart by integer request code, and each branch parses its payload into its own bean
 * type. onCreate starts the requests in initData before bindEvent creates the adapters that
 * onSuccess writes to. Pull-to-refresh sends the same six requests again. The lock tiles open
 * locks using mLockList, which the lock-list answer fills.
 */
package com.renmevex.sipc.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.renmevex.sipc.R;
import com.renmevex.sipc.api.AlarmApi;
import com.renmevex.sipc.api.BlcsApi;
import com.renmevex.sipc.api.DeviceDetailService;
import com.renmevex.sipc.api.LockService;
import com.renmevex.sipc.api.OperationService;
import com.renmevex.sipc.api.SiteService;
import com.renmevex.sipc.api.WorkOrderService;
import com.renmevex.sipc.base.BaseActivity;
import com.renmevex.sipc.common.ApiAsyncTask;
import com.renmevex.sipc.data.ResultCodeMessage;
import com.renmevex.sipc.data.alarm.AlarmInfo;
import com.renmevex.sipc.data.alarm.AlarmListBean;
import com.renmevex.sipc.data.bean.login.UserInfoBean;
import com.renmevex.sipc.data.blcs.SubDeviceBean;
import com.renmevex.sipc.data.device.Lock.LockSimpleList;
import com.renmevex.sipc.data.location.Location;
import com.renmevex.sipc.data.operator.OperationList;
import com.renmevex.sipc.data.order.OrderList;
import com.renmevex.sipc.data.site.SiteBaseInfo;
import com.renmevex.sipc.data.site.SiteDevState;
import com.renmevex.sipc.ui.adapter.DeviceFunctionAdapter;
import com.renmevex.sipc.ui.adapter.DeviceStatusAdapter;
import com.renmevex.sipc.ui.adapter.ImageListAdapter;
import com.renmevex.sipc.ui.adapter.TextAdapter;
import com.renmevex.sipc.ui.custom.TitleBar;
import com.renmevex.sipc.util.FileUtils;
import com.renmevex.sipc.util.GsonUtils;
import com.renmevex.sipc.util.JSONUtils;
import com.renmevex.sipc.util.ToastUtil;
import com.renmevex.sipc.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class SiteDetailsActivityNew extends BaseActivity implements View.OnClickListener, OnRefreshListener, ApiAsyncTask.ResultCallback, TitleBar.OnRightClickListener {

    /**
     * Defaults to -1 when the intent has no "site_id" extra, and is passed unchanged to every
     * request in startNetRequest.
     */
    private int mSiteId = -1;
    private boolean mRefreshState = false;
    private SmartRefreshLayout mRefreshLayout;
    private TextView mTvSiteName;
    private TextView mTvSiteAddress;
    private TextView mTvSiteArea;
    private ImageView mIvSitePhoto;
    private RecyclerView mRvBoxDeviceStatus;
    private RecyclerView mRvOperateDoorRemote;
    private RecyclerView mRvOperateLogText;
    private RecyclerView mRvOperateLogPhotos;
    private RecyclerView mRvWorkOrderText;
    private RecyclerView mRvAlarm;
    /**
     * Holds the last non-empty device list from the device-state answer; it is cleared and
     * refilled only when that answer has at least one device.
     */
    private List<SubDeviceBean> deviceStatusList;
    private TitleBar mTitleBar;
    private DeviceStatusAdapter mDeviceStatusAdapter;
    private TextAdapter mOperateLogAdapter;
    private ImageListAdapter mOperateLogImageAdapter;
    private TextAdapter mWorkOrderAdapter;
    private TextAdapter mAlarmAdapter;
    private DeviceFunctionAdapter mOperateDoorRemoteAdapter;
    private Location location;
    private TextView mTvSiteOperatorLog;
    private TextView mTvSiteWorkorder;
    private TextView mTvSiteAlarm;
    private TextView tv_open_lock;

    /**
     * Holds the locks in the same order as the titles given to mOperateDoorRemoteAdapter, so a
     * tile's position is also its index here. It stays null until the lock-list answer is handled.
     */
    private List<LockSimpleList.LockSimpleItem> mLockList;
    /**
     * Holds the user's app-access flag; the value "1" makes the remote lock controls visible in
     * initData.
     */
    private String userType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order of these calls matters: initView must assign the views before initData changes
        // their visibility and starts requests, and bindEvent then sets adapters and listeners on
        // those same views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_detail);
        initView();
        initData();
        bindEvent();
    }

    private void initView() {
        mTvSiteName = (TextView) findViewById(R.id.tv_site_name);
        mTvSiteAddress = (TextView) findViewById(R.id.tv_site_address);
        mTvSiteArea = (TextView) findViewById(R.id.tv_site_area);
        mIvSitePhoto = (ImageView) findViewById(R.id.iv_site_photo);
        mRvBoxDeviceStatus = (RecyclerView) findViewById(R.id.rv_boxDeviceStatus);
        tv_open_lock = (TextView) findViewById(R.id.tv_open_lock);
        mRvOperateDoorRemote = (RecyclerView) findViewById(R.id.rv_operateDoorRemote);
        mRvOperateLogText = (RecyclerView) findViewById(R.id.rv_operateLogText);
        mRvOperateLogPhotos = (RecyclerView) findViewById(R.id.rv_operateLogPhotos);
        // The photo strip is hidden here and nothing in this class shows it again, though
        // bindEvent still gives it an adapter and a click handler.
        mRvOperateLogPhotos.setVisibility(View.GONE);
        mRvWorkOrderText = (RecyclerView) findViewById(R.id.rv_workOrderText);
        mRvAlarm = (RecyclerView) findViewById(R.id.rv_alarm);
        mTitleBar = (TitleBar) findViewById(R.id.tb_titlebar);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_Layout);
        mTvSiteOperatorLog = (TextView) findViewById(R.id.tv_site_operator_log);
        // The three section headers share onClick, which opens the full list screen for this site.
        mTvSiteOperatorLog.setOnClickListener(this);
        mTvSiteWorkorder = (TextView) findViewById(R.id.tv_site_workorder);
        mTvSiteWorkorder.setOnClickListener(this);
        mTvSiteAlarm = (TextView) findViewById(R.id.tv_site_alarm);
        mTvSiteAlarm.setOnClickListener(this);
        // A pull gesture calls onRefresh, which sends every request again.
        mRefreshLayout.setOnRefreshListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // When the extra is absent the id stays at its default of -1.
            mSiteId = intent.getIntExtra("site_id", -1);
        }
        UserInfoBean userInfo = UserUtils.getCurrentUserInfo();
        // With no current user, userType stays null and the lock controls keep whatever visibility
        // the layout gives them.
        if (userInfo != null) {
            userType = userInfo.getAppIsOk();
            // Remote lock control is only shown to users with app access
            if ("1".equals(userType)) {
                tv_open_lock.setVisibility(View.VISIBLE);
                mRvOperateDoorRemote.setVisibility(View.VISIBLE);
            }

        }
        // The list is created before startNetRequest so the device-state branch in onSuccess has a
        // list to clear and refill.
        deviceStatusList = new ArrayList<>();
        startNetRequest();
    }

    /**
     * Each call passes this activity as its callback. onSuccess parses code 1003 as SiteBaseInfo,
     * 2200 as SiteDevState, 11000 as LockSimpleList, 3003 as AlarmListBean, 10000 as OrderList and
     * 5001 as OperationList.
     */
    private void startNetRequest() {
        new SiteService(this).getSiteBaseInfo(mSiteId, this);
        new DeviceDetailService(this).getMajorDeviceInfo(mSiteId, 0, 5, this);
        new LockService(this).getLockList(mSiteId, this);
        new AlarmApi(this).listUnsolvedAlarms("", "所有的", mSiteId, "", 0, 4, this);
        new WorkOrderService(this).getOrderUndoList(1, "", "所有的", mSiteId, "", 0, 0, 4, this);
        new OperationService(this).getOperationList("", mSiteId, "", 0, 4, this);
    }

    private void bindEvent() {
        mDeviceStatusAdapter = new DeviceStatusAdapter();
        // Device states are laid out in two vertical columns.
        mRvBoxDeviceStatus.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mRvBoxDeviceStatus.setAdapter(mDeviceStatusAdapter);

        final ArrayList<String> operateDoorRemotes = new ArrayList<>();
        final ArrayList<Integer> operateDoorRemotesImages = new ArrayList<>();

        mOperateDoorRemoteAdapter = new DeviceFunctionAdapter(this, operateDoorRemotes, operateDoorRemotesImages);
        // Lock tiles are laid out four to a row. The adapter starts with empty title and icon
        // lists until the lock-list answer sets them.
        mRvOperateDoorRemote.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        mRvOperateDoorRemote.setAdapter(mOperateDoorRemoteAdapter);
        // The clicked position indexes mLockList, which matches because the 11000 branch builds
        // the titles from that same list in the same order.
        mOperateDoorRemoteAdapter.setDeviceRecycleViewListener(new DeviceFunctionAdapter.OnFunctionClickListener() {
            @Override
            public void onFunctionClick(String functionName, int position) {
                String blcsId = mLockList.get(position).getDeviceId();
                int lockIndex = mLockList.get(position).getLockIndex();
                BlcsApi blcsApi = new BlcsApi(SiteDetailsActivityNew.this);
                // Appending "" makes the device id a String. The answer comes back through
                // onSuccess and onError, which treat request code 4007 as the open-lock result.
                blcsApi.openLock(blcsId + "", lockIndex, SiteDetailsActivityNew.this);
            }

            @Override
            public void onFunctionLongClick(String functionName, int position) {

            }
        });

        // Sample entries; this list is not bound to any adapter
        List<String> operateLogs = new ArrayList<>();
        operateLogs.add("2017年12月21日-15时32分40秒 门1开锁，操作人张三");
        operateLogs.add("2017年12月21日-18时00分40秒 门1关门关锁,操作人张三");
        operateLogs.add("2018年1月2日-15时32分40秒 门2开锁,操作人张三");
        operateLogs.add("2018年3月21日-15时32分40秒 80度高温告警");
        mOperateLogAdapter = new TextAdapter();
        mRvOperateLogText.setLayoutManager(new LinearLayoutManager(this));
        mRvOperateLogText.setAdapter(mOperateLogAdapter);

        // The click handler below reads from this same list, so a tapped position maps straight to
        // the URI shown at that position.
        final List<Uri> imageUris = getTestImageUriList(4);
        mOperateLogImageAdapter = new ImageListAdapter(this, imageUris);
        mRvOperateLogPhotos.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        mRvOperateLogPhotos.setAdapter(mOperateLogImageAdapter);
        mOperateLogImageAdapter.setOnImageClickListener(new ImageListAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(View view, int position) {
                String imageUri = imageUris.get(position).toString();
                Intent intent = new Intent(SiteDetailsActivityNew.this, PhotoDisplayActivity.class);
                // A string that names an existing file is passed as "PATH"; anything else is
                // passed as "URL" for PhotoDisplayActivity to load.
                if (FileUtils.isFileExist(imageUri)) {
                    intent.putExtra("PATH", imageUri);
                } else {
                    intent.putExtra("URL", imageUri);
                }
                startActivity(intent);
            }
        });

        mWorkOrderAdapter = new TextAdapter();
        mRvWorkOrderText.setLayoutManager(new LinearLayoutManager(this));
        mRvWorkOrderText.setAdapter(mWorkOrderAdapter);

        mAlarmAdapter = new TextAdapter();
        mRvAlarm.setLayoutManager(new LinearLayoutManager(this));
        mRvAlarm.setAdapter(mAlarmAdapter);

        mTvSiteArea.setOnClickListener(this);
        mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onBackClick(View backButton) {
                finish();
            }

            @Override
            public void onRightClick(View rightButton) {
                // siteBaseInfo is set only by the 1003 answer, so tapping the right button before
                // it arrives, or after it failed to parse, does nothing.
                if (siteBaseInfo == null) {
                    return;
                }
                // The site's latitude and longitude go into a new Location, which
                // DeviceLocationActivity shows with the site's name, address and the site2 icon.
                location = new Location();
                location.setLat(siteBaseInfo.getLat());
                location.setLon(siteBaseInfo.getLon());
                Intent intent = DeviceLocationActivity.getDeviceLocationIntent(
                        mContext,
                        location,
                        siteBaseInfo.getSiteName(),
                        siteBaseInfo.getSiteAddress(),
                        R.drawable.site2);
                startActivity(intent);
            }

            @Override
            public void onCloseClick(View closeButton) {

            }
        });
    }

    /**
     * Returns size entries that are all the same parsed URI; a size of 0 returns an empty list.
     */
    public List<Uri> getTestImageUriList(int size) {
        List<Uri> imageUris = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            Uri uri = Uri.parse("https://www.baidu.com/img/bd_logo1.png");
            imageUris.add(uri);
        }
        return imageUris;
    }

    @Override
    public void onClick(View v) {
        // The two bottom-sheet ids reach this method only from the dialog built in
        // showBottomSheetDialog. The other three ids come from the section headers wired in
        // initView.
        switch (v.getId()) {
            case R.id.tv_bottom_dl_detail:
                ToastUtil.showShort(this, "click detail");
                break;
            case R.id.tv_bottom_dl_modifty:
                ToastUtil.showShort(this, "click modifty");
                break;
            case R.id.tv_site_alarm:
                Intent intent1 = new Intent(this, AlarmListActivity.class);
                // Each list screen gets the same "site_id" extra, so it opens already filtered to
                // this site.
                intent1.putExtra("site_id", mSiteId);
                startActivity(intent1);
                break;
            case R.id.tv_site_operator_log:
                Intent intent2 = new Intent(this, OperateListActivity.class);
                intent2.putExtra("site_id", mSiteId);
                startActivity(intent2);
                break;
            case R.id.tv_site_workorder:
                Intent intent = new Intent(this, OrderListActivity.class);
                intent.putExtra("site_id", mSiteId);
                // This is a static field on OrderListActivity, so it has to be set before
                // startActivity for the list to open in UP_COMING mode.
                OrderListActivity.currentMode = OrderListActivity.UP_COMING;
                startActivity(intent);
                break;
        }
    }

    /**
     * Written only by the 1003 branch of onSuccess; it is null before that answer and again if a
     * later payload fails to parse.
     */
    private SiteBaseInfo siteBaseInfo;

    /**
     * Builds a dismissable bottom sheet whose two rows send their clicks back to this activity's
     * onClick.
     */
    private void showBottomSheetDialog() {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dl_bottom_sheet, null);
        dialogView.findViewById(R.id.tv_bottom_dl_detail).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_bottom_dl_modifty).setOnClickListener(this);
        bottomSheetDialog.setContentView(dialogView);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.show();
    }

    @Override
    public void onSuccess(int requestCode, Object data) {
        // A null payload shows a failure toast, stops the refresh indicator and returns without
        // changing any section, whatever the request code.
        if (data == null) {
            ToastUtil.showShort(this, "获取信息失败");
            mRefreshLayout.finishRefresh();
            return;
        }
        switch (requestCode) {
            case 2200:
                SiteDevState siteDevState = GsonUtils.string2Object(data.toString(), SiteDevState.class);
                // A missing or empty device list leaves the previous grid on screen instead of
                // clearing it.
                if (siteDevState != null && siteDevState.getDeviceList() != null && siteDevState.getDeviceList().size() > 0) {
                    deviceStatusList.clear();
                    deviceStatusList.addAll(siteDevState.getDeviceList());
                    mDeviceStatusAdapter.setItems(siteDevState.getDeviceList());
                    mDeviceStatusAdapter.notifyDataSetChanged();
                }
                break;
            case 4007:
                // This payload is parsed with JSONUtils rather than GsonUtils. If there is no
                // object or no message, it is treated as a server error.
                ResultCodeMessage opResult = JSONUtils.string2Obejct(data.toString(), ResultCodeMessage.class);
                if (opResult != null && opResult.getMessage() != null) {
                    int code = opResult.getCode();
                    // Code 0 shows the "unlock command sent" toast, and 100418 shows the "device
                    // not found" toast. Any other code, for example 500, shows the server's own
                    // message text.
                    switch (code) {
                        case 0:
                            ToastUtil.showShort(this, "开锁指令发送成功");
                            break;
                        case 100418:
                            ToastUtil.showShort(this, "没有查询到该设备信息");
                            break;
                        default:
                            ToastUtil.showShort(this, opResult.getMessage());
                            break;
                    }
                } else {
                    ToastUtil.showShort(this, "服务器错误");
                }
                break;
            case 1003:
                // The result is assigned even when parsing fails, which clears siteBaseInfo and
                // turns the map button into a no-op. The text fields keep their old values in that
                // case.
                siteBaseInfo = GsonUtils.string2Object(data.toString(), SiteBaseInfo.class);
                if (siteBaseInfo != null) {
                    mTvSiteName.setText(siteBaseInfo.getSiteFullName());
                    mTvSiteArea.setText(siteBaseInfo.getArea());
                    mTvSiteAddress.setText(siteBaseInfo.getSiteAddress());
                }
                break;
            case 5001:
                OperationList operationList = GsonUtils.string2Object(data.toString(), OperationList.class);
                // A null payload object or null list becomes an empty list, which clears the
                // section. For example, two operations become two lines of the form "●" + content
                // + " " + user.
                List<OperationList.OperatiionItem> operations = operationList == null || operationList.getList() == null ? new ArrayList<>() : operationList.getList();
                List<String> operaionsString = new ArrayList<>();
                for (int i = 0; i < operations.size(); i++) {
                    String operatorString = "●" + operations.get(i).getContent() + " " + operations.get(i).getUser();
                    operaionsString.add(operatorString);
                }
                mOperateLogAdapter.setItems(operaionsString);
                break;
            case 3003:
                AlarmListBean listBean = GsonUtils.string2Object(data.toString(), AlarmListBean.class);
                // Each alarm becomes one line of its datetime and content joined by a space; a
                // missing list clears the section.
                List<AlarmInfo> alarms = listBean == null || listBean.getAlarmInfos() == null ? new ArrayList<>() : listBean.getAlarmInfos();
                List<String> alarmStrings = new ArrayList<>();
                for (int i = 0; i < alarms.size(); i++) {
                    String alarmString = alarms.get(i).getDatetime() + " " + alarms.get(i).getContent();
                    alarmStrings.add(alarmString);
                }
                mAlarmAdapter.setItems(alarmStrings);
                break;
            case 10000:
                OrderList orderList = GsonUtils.string2Object(data.toString(), OrderList.class);
                // Each order becomes its creation time, content and handler, separated by spaces;
                // a missing list clears the section.
                List<OrderList.OrderItem> orders = orderList == null || orderList.getOrders() == null ? new ArrayList<>() : orderList.getOrders();
                List<String> orderStrings = new ArrayList<>();
                for (int i = 0; i < orders.size(); i++) {
                    String orderString = orders.get(i).getDatetimeCreate() + " " + orders.get(i).getContent() + " " + orders.get(i).getHandler();
                    orderStrings.add(orderString);
                }
                mWorkOrderAdapter.setItems(orderStrings);
                break;
            case 11000:
                LockSimpleList lockList = GsonUtils.string2Object(data.toString(), LockSimpleList.class);
                // mLockList is replaced before the titles are rebuilt, so the click handler's
                // index always refers to the list the tiles were built from. An empty list removes
                // all tiles.
                mLockList = lockList == null || lockList.getLockList() == null ? new ArrayList<>() : lockList.getLockList();
                List<String> doorStrings = new ArrayList<>();
                // Each lock gets one title and one lock_48 icon, so the two lists passed to the
                // adapter always have the same length.
                List<Integer> images = new ArrayList<>();
                for (int i = 0; i < mLockList.size(); i++) {
                    doorStrings.add(mLockList.get(i).getLockName());
                    images.add(R.drawable.lock_48);
                }
                mOperateDoorRemoteAdapter.setIcons(images);
                mOperateDoorRemoteAdapter.setTitles(doorStrings);
                mOperateDoorRemoteAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        // The pull-to-refresh indicator stops on the first response, success or failure, not after
        // all six requests have answered.
        mRefreshLayout.finishRefresh();
    }

    @Override
    public void onError(int requestCode, int errorCode) {
        // Only the open-lock request, code 4007, gets its own failure toast; every other request
        // shows the generic fetch-failure message.
        if (requestCode == 4007) {
            ToastUtil.showShort(this, "开锁指令发送失败");
        } else {
            ToastUtil.showShort(this, "获取信息失败");
        }
        mRefreshLayout.finishRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        mRefreshState = true;
        // All six requests are sent again with the same site id. Each section is replaced only
        // when its own answer arrives.
        startNetRequest();
    }
}
