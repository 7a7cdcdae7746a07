/*
 * Shows the detail screen for one device whose id arrives in the launching intent under
 * "device_id". onCreate binds the views and adapters, reads the id, then fires seven independent
 * requests through the service classes. Each request reports back to this activity's onSuccess or
 * onError with an apiId, and the switch on that id picks which view to fill. The voltage and
 * signal responses are kept in fields and together feed one two-line chart, which draws only once
 * both have arrived non-empty. Pull-to-refresh reissues the same seven requests, and every
 * callback ends the refresh indicator.
 */
package com.renmevex.sipc.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.renmevex.sipc.api.OperationService;
import com.renmevex.sipc.api.WellLidService;
import com.renmevex.sipc.api.WorkOrderService;
import com.renmevex.sipc.base.BaseActivity;
import com.renmevex.sipc.common.ApiAsyncTask;
import com.renmevex.sipc.common.AppConfig;
import com.renmevex.sipc.data.alarm.Alarm;
import com.renmevex.sipc.data.alarm.AlarmBriefList;
import com.renmevex.sipc.data.blcs.BaseInfo;
import com.renmevex.sipc.data.blcs.SignalBeanList;
import com.renmevex.sipc.data.blcs.SubDeviceBean;
import com.renmevex.sipc.data.blcs.VoltageBeanList;
import com.renmevex.sipc.data.hole.SubDeviceBeanList;
import com.renmevex.sipc.data.location.Location;
import com.renmevex.sipc.data.operation.Operation;
import com.renmevex.sipc.data.operation.OperationsList;
import com.renmevex.sipc.data.workorder.Order;
import com.renmevex.sipc.data.workorder.OrderList;
import com.renmevex.sipc.ui.adapter.DeviceStatusAdapter;
import com.renmevex.sipc.ui.adapter.ImageListAdapter;
import com.renmevex.sipc.ui.adapter.TextAdapter;
import com.renmevex.sipc.ui.custom.TitleBar;
import com.renmevex.sipc.ui.dialog.lib.SweetAlertDialog;
import com.renmevex.sipc.util.DialogUtils;
import com.renmevex.sipc.util.FileUtils;
import com.renmevex.sipc.util.JSONUtils;
import com.renmevex.sipc.util.LogUtils;
import com.renmevex.sipc.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HoleDetailActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, ApiAsyncTask.ResultCallback {
    private static final String TAG = "HoleDetailActivity";
    private TitleBar title_bar;
    private TextView tvDeviceShortName;
    private TextView tvSiteName;
    private TextView tvSiteAddress;
    private RecyclerView rvHoleDeviceStatus;
    private LineChart lcPowerAndSignal;
    private RecyclerView rvOperateLogText;
    private RecyclerView rvOperateLogImage;
    private RecyclerView rvWarnText;
    private RecyclerView rvWorkOrderText;
    private RecyclerView rvAttributePhotos;
    private SmartRefreshLayout mRefreshLayout;
    private boolean mRefreshState = false;

    private TextAdapter mOperateLogAdapter;
    private TextAdapter mWorkOrderAdapter;
    private TextAdapter mWarnAdapter;
    private ImageListAdapter mOperateLogImageAdapter;
    private DeviceStatusAdapter mHoleDeviceStatusAdapter;
    private ImageListAdapter mAttributePhotosAdapter;

    private TextView tvOperateLog;
    private TextView tvAlarm;
    private TextView tvWorkOrder;

    /**
     * Holds a copy of the last non-empty status list; the adapter itself is handed the response
     * list, not this one.
     */
    private List<SubDeviceBean> deviceStatusList;
    private String deviceId;
    private BaseInfo mBaseInfo;
    private Location location;
    /**
     * Latest parsed signal and voltage responses. showChartData reads both, so whichever of the
     * two arrives second is the one that gets the chart drawn.
     */
    private SignalBeanList signalBeanList;
    private VoltageBeanList voltageBeanList;
    /**
     * Read in initData before any request is sent; it stays null when the device id is missing.
     */
    private String configuredServer;
    /**
     * Shared by reference with mAttributePhotosAdapter, and the click handler indexes into it by
     * adapter position, so items must be changed here and then the adapter notified.
     */
    private List<Uri> attrUriList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData starts requests whose callbacks
        // write into the views and adapters created there. initEvent comes last and only attaches
        // listeners.
        setContentView(R.layout.activity_hole_detail);
        initView();
        initData();
        initEvent();

    }

    private void initView() {
        title_bar = (TitleBar) findViewById(R.id.title_bar);
        tvDeviceShortName = (TextView) findViewById(R.id.tv_device_short_name);
        tvSiteName = (TextView) findViewById(R.id.tv_site_name);
        tvSiteAddress = (TextView) findViewById(R.id.tv_site_address);
        rvHoleDeviceStatus = (RecyclerView) findViewById(R.id.rv_hole_device_status);
        lcPowerAndSignal = (LineChart) findViewById(R.id.lc_power_and_signal);
        // Called right after the chart view is found, since initLineChart configures
        // lcPowerAndSignal directly.
        initLineChart();
        rvOperateLogText = (RecyclerView) findViewById(R.id.rv_operate_log_text);
        rvOperateLogImage = (RecyclerView) findViewById(R.id.rv_operate_log_photos);
        rvWarnText = (RecyclerView) findViewById(R.id.rv_warn_text);
        rvWorkOrderText = (RecyclerView) findViewById(R.id.rv_work_order_text);
        rvAttributePhotos = (RecyclerView) findViewById(R.id.rv_attribute_photos);

        attrUriList = new ArrayList<>();
        mAttributePhotosAdapter = new ImageListAdapter(this, attrUriList);
        mAttributePhotosAdapter.setOnImageClickListener(new ImageListAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(View view, int position) {
                // The stored Uri is turned back into a string. If it names an existing local file
                // it is passed on as "PATH", otherwise as "URL", for PhotoDisplayActivity to load.
                String url = attrUriList.get(position).toString();
                Intent intent = new Intent(HoleDetailActivity.this, PhotoDisplayActivity.class);
                if (FileUtils.isFileExist(url)) {
                    intent.putExtra("PATH", url);
                } else {
                    intent.putExtra("URL", url);
                }
                startActivity(intent);
            }
        });
        // Attribute photos lay out four per row, while device status below uses two columns.
        rvAttributePhotos.setLayoutManager(new GridLayoutManager(this, 4));
        rvAttributePhotos.setAdapter(mAttributePhotosAdapter);

        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_Layout);

        tvOperateLog = (TextView) findViewById(R.id.tv_operate_log);
        tvAlarm = (TextView) findViewById(R.id.tv_alarm);
        tvWorkOrder = (TextView) findViewById(R.id.tv_work_order);

        deviceStatusList = new ArrayList<>();
        // Created with no items; the 13003 response supplies them later through setItems.
        mHoleDeviceStatusAdapter = new DeviceStatusAdapter();
        rvHoleDeviceStatus.setLayoutManager(new GridLayoutManager(this, 2));
        rvHoleDeviceStatus.setAdapter(mHoleDeviceStatusAdapter);

        mOperateLogAdapter = new TextAdapter();
        rvOperateLogText.setLayoutManager(new LinearLayoutManager(this));
        rvOperateLogText.setAdapter(mOperateLogAdapter);

        mWorkOrderAdapter = new TextAdapter();
        rvWorkOrderText.setLayoutManager(new LinearLayoutManager(this));
        rvWorkOrderText.setAdapter(mWorkOrderAdapter);
        mWarnAdapter = new TextAdapter();
        rvWarnText.setLayoutManager(new LinearLayoutManager(this));
        rvWarnText.setAdapter(mWarnAdapter);
    }

    private void initData() {
        deviceId = getIntent().getStringExtra("device_id");
        // A missing or empty id shows an error dialog whose confirm button closes the screen. The
        // return skips the server lookup and every request, so no callback ever fires for this
        // screen.
        if (TextUtils.isEmpty(deviceId)) {
            DialogUtils.showErrorDialog(this, "错误", "设备ID获取失败，请重试", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    finish();
                }
            });

            return;
        }
        // Read before getNetWorkData so the value is in place before any response arrives.
        configuredServer = AppConfig.getServerUrl(this);
        getNetWorkData();
    }

    private void initEvent() {
        tvOperateLog.setOnClickListener(this);
        tvAlarm.setOnClickListener(this);
        tvWorkOrder.setOnClickListener(this);
        // A pull gesture calls onRefresh on this activity, which runs the same request set as the
        // first load.
        mRefreshLayout.setOnRefreshListener(this);
        title_bar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onRightClick(View view) {
                // Built from mBaseInfo, which is filled by the 13002 response; before it the click
                // does nothing.
                if (mBaseInfo == null) {
                    return;
                }
                // Rebuilt on every click from the latest mBaseInfo, so a refresh that changes the
                // coordinates is reflected on the next tap.
                location = new Location();
                location.setLat(mBaseInfo.getLat());
                location.setLon(mBaseInfo.getLon());
                Intent intent = DeviceLocationActivity
                        .getDeviceLocationIntent(mContext, location, mBaseInfo.getNameLong(), mBaseInfo.getAddress(), R.drawable.hole);
                startActivity(intent);
            }

            @Override
            public void onCloseClick(View view) {

            }
        });
    }

    /**
     * Each call uses a fresh service instance and passes this activity as the callback. Responses
     * can arrive in any order, so onSuccess handles each apiId on its own and never depends on
     * another response having come first, except for the chart.
     */
    public void getNetWorkData() {
                new WellLidService(this).getWellLidSimpleInfo(deviceId, this);
                new WellLidService(this).getWellLidStatusList(deviceId, this);
                new WellLidService(this).getVoltageList(deviceId, null, null, 10, this);
                new WellLidService(this).getSignalList(deviceId, null, null, 10, this);
                new OperationService(this).getOperationList(null, 0, deviceId, 0, 4, this);
                new WorkOrderService(this).getOrderUndoList(1, null, "所有的", 0, deviceId, 0, 0, 4, this);
                new AlarmApi(this).listAlarmBriefs("", 0, deviceId, 0, 4, this);


    }
    /**
     * A null obj shows a toast, ends the refresh and returns before the switch. Every case parses
     * obj.toString() as JSON into its own bean type.
     */
    @Override
    public void onSuccess(int apiId, Object obj) {
        LogUtils.d(TAG + "/dev/", "onSuccess: obj = " + obj);
        if (isDestroyed()) {
            finish();
        }
        if (obj == null) {
            ToastUtil.showShort(this, "获取信息为空");
            mRefreshLayout.finishRefresh();
            return;
        }
        switch (apiId) {
            case 13002: // 设备简单信息
                // Assigned even when parsing yields null, which clears an earlier result and
                // leaves the title bar's right button doing nothing.
                mBaseInfo = JSONUtils.string2Obejct(obj.toString(), BaseInfo.class);
                if(mBaseInfo != null) {
                    tvDeviceShortName.setText(mBaseInfo.getNameShort());
                    tvSiteName.setText(mBaseInfo.getSiteFullName());
                    tvSiteAddress.setText(mBaseInfo.getAddress());
                }
                break;
            case 13003: // 设备状态列表
                SubDeviceBeanList subDeviceBeanList = JSONUtils.string2Obejct(obj.toString(), SubDeviceBeanList.class);
                // The null check on the wrapper lets a failed parse fall through as a null list
                // instead of throwing.
                List<SubDeviceBean> deviceBeanList = subDeviceBeanList == null ? null : subDeviceBeanList.getDeviceList();
                // An empty or missing list keeps whatever status items are already shown rather
                // than blanking them.
                if (deviceBeanList != null && deviceBeanList.size() > 0) {
                    deviceStatusList.clear();
                    deviceStatusList.addAll(deviceBeanList);
                    mHoleDeviceStatusAdapter.setItems(deviceBeanList);
                    mHoleDeviceStatusAdapter.notifyDataSetChanged();
                }
                break;
            case 13004: // 电压
                /***画电压与信号表*/
                voltageBeanList = JSONUtils.string2Obejct(obj.toString(), VoltageBeanList.class);
                // Called after both the voltage and the signal response; the first call returns
                // early because the other list is still null, and the second one draws.
                showChartData();
                break;
            case 13005: // 信号
                signalBeanList = JSONUtils.string2Obejct(obj.toString(), SignalBeanList.class);
               showChartData();
                break;
            case 5001: // 操作日志
                OperationsList operationsList = JSONUtils.string2Obejct(obj.toString(), OperationsList.class);
                if(operationsList != null && operationsList.getOperations() != null && operationsList.getOperations().size() > 0){
                    List<String> contentList = new ArrayList<>();
                    List<Operation> operationList = operationsList.getOperations();
                    for(int i = 0; i < operationList.size(); i++){
                        // Each operation becomes one text row prefixed with a bullet. An empty
                        // result leaves the earlier rows in place.
                        contentList.add("●" + operationList.get(i).getContent());
                    }
                    mOperateLogAdapter.setItems(contentList);
                }
                break;
            case 10000: // 工单
                OrderList orderList = JSONUtils.string2Obejct(obj.toString(), OrderList.class);
                if (orderList != null && orderList.getOrders() != null && orderList.getOrders().size() > 0) {
                    List<String> contents = new ArrayList<>();
                    List<Order> workOrders = orderList.getOrders();
                    for (int i = 0; i < workOrders.size(); i++) {
                        // Each row reads: bullet, status in parentheses, creation time, then
                        // content, separated by single spaces.
                        contents.add("●(" + workOrders.get(i).getStatus()+ ") " + workOrders.get(i).getDatetimeCreate() + " " + workOrders.get(i).getContent());
                    }
                    mWorkOrderAdapter.setItems(contents);
                }
                break;
            case 3004: // 告警
                AlarmBriefList alarmBriefList = JSONUtils.string2Obejct(obj.toString(), AlarmBriefList.class);
                if (alarmBriefList != null && alarmBriefList.getAlarms() != null && alarmBriefList.getAlarms().size() > 0) {
                    List<Alarm> warnRecords = alarmBriefList.getAlarms();
                    List<String> warnContents = new ArrayList<>();
                    for (int i = 0; i < warnRecords.size(); i++) {
                        // Alarms get the same bullet-plus-content row format as operations, and an
                        // empty result likewise keeps the previous rows.
                        warnContents.add("●" + warnRecords.get(i).getContent());
                    }
                    mWarnAdapter.setItems(warnContents);
                }
                break;

        }
        // Runs for every apiId, including ones the switch doesn't match, so the first of the seven
        // responses to come back ends the refresh indicator.
        mRefreshLayout.finishRefresh();
    }
    private void showPhotos(List<String> uriList) {
        if (uriList != null && uriList.size() > 0) {
            for (String s : uriList) {
                attrUriList.add(Uri.parse(configuredServer + s));
            }
            mAttributePhotosAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each known apiId gets its own failure toast, and unknown ids are ignored. Data already on
     * screen is left untouched, and a pull-to-refresh ends.
     */
    @Override
    public void onError(int apiId, int errorCode) {
        LogUtils.d(TAG + "/dev/", "onError: statusCode = " + errorCode);
        // After destruction no toast or refresh call is made, so a late response cannot touch a
        // dead screen.
        if (isDestroyed()) {
            return;
        }
        switch (apiId) {
            case 13002:
                ToastUtil.showShort(this, "获取设备简单信息列表失败");
                break;
            case 13003:
                ToastUtil.showShort(this, "获取设备状态信息列表失败");
                break;
            case 13004:
                ToastUtil.showShort(this, "获取设备电量历史信息失败");
                break;
            case 13005:
                ToastUtil.showShort(this, "获取设备信号信息失败");
                break;
            case 5001:
                ToastUtil.showShort(this, "获取设备操作日志列表失败");
                break;
            case 10000:
                ToastUtil.showShort(this, "获取设备工单列表失败");
                break;
            case 3004:
                ToastUtil.showShort(this, "获取设备告警列表失败");
                break;

        }
        // Reached for unknown ids too, so any failure also ends a pull-to-refresh.
        mRefreshLayout.finishRefresh();
    }

    /**
     * The empty description text keeps the chart's corner label from showing. The no-data text
     * shows until showChartData first calls setData.
     */
    private void initLineChart() {
        Description desc = new Description();
        desc.setText("");//设置 LineChart 描述信息
        desc.setTextColor(Color.RED);
        desc.setTextSize(16);
        lcPowerAndSignal.setDescription(desc);
        lcPowerAndSignal.setNoDataText("没有数据"); //设置没有数据的描述文本信息
        lcPowerAndSignal.setNoDataTextColor(Color.BLUE);
        lcPowerAndSignal.setDrawGridBackground(false); // 设置是否显示表格颜色
        lcPowerAndSignal.setDrawBorders(false);          // 设置是否显示表格边框
    }

    /**
     * Both series use the list index as the x value, so the i-th voltage and the i-th signal share
     * an x position; with 10 voltages and 7 signals, x runs 0 to 9 for voltage and 0 to 6 for
     * signal. It returns without drawing while either list is null or the voltage list is empty,
     * and draws nothing when the signal list is empty.
     */
    private synchronized void showChartData() {
        ArrayList<Entry> values1 = new ArrayList<>();
        ArrayList<Entry> values2 = new ArrayList<>();

        if (voltageBeanList == null) {
            return;
        }
        // values1 is filled before the signal check, but it is only handed to the chart when the
        // signal list is also non-empty.
        if (voltageBeanList != null && voltageBeanList.getVoltages() != null && voltageBeanList.getVoltages().size() > 0) {
            for (int i = 0; i < voltageBeanList.getVoltages().size(); i++) {
                values1.add(new Entry(i, Float.valueOf(voltageBeanList.getVoltages().get(i).getVoltage())));
            }
            if (signalBeanList == null) {
                return;
            }
            if (signalBeanList != null && signalBeanList.getIntensities() != null && signalBeanList.getIntensities().size() > 0) {
                for (int i = 0; i < signalBeanList.getIntensities().size(); i++) {
                    values2.add(new Entry(i, Float.valueOf(signalBeanList.getIntensities().get(i).getIntensity())));
                }
                 LineDataSet set1 = null;
                // 判断图表中原来是否有数据
                if (lcPowerAndSignal.getData() != null && lcPowerAndSignal.getData().getDataSetCount() > 0) {
                    // 获取数据1
                    set1 = (LineDataSet) lcPowerAndSignal.getData().getDataSetByIndex(0);
                    // The update path relies on the chart holding exactly the two sets built in
                    // the else branch: index 0 is voltage and index 1 is signal.
                    LineDataSet set2 = (LineDataSet) lcPowerAndSignal.getData().getDataSetByIndex(1);
                    set1.setValues(values1);//设置新数据
                    set2.setValues(values2);
                    // 刷新数据
                    lcPowerAndSignal.getData().notifyDataChanged();
                    lcPowerAndSignal.notifyDataSetChanged();
                } else {
                    // 创建
                    set1 = new LineDataSet(values1, "电压");
                    set1.setColor(Color.BLUE);
                    set1.setCircleColor(Color.BLUE);
                    set1.setLineWidth(1f);
                    set1.setCircleRadius(3f);
                    set1.enableDashedHighlightLine(10f, 5f, 0f);
                    //设置十字交叉点特征
                    set1.setHighlightLineWidth(2f);
                    //是否禁止点击高亮线
                    set1.setHighlightEnabled(true);
                    //设置点击交叉点颜色
                    set1.setHighLightColor(Color.RED);
                    //设置显示值的文字大小
                    set1.setValueTextSize(9f);
                    //设置显示的样式
                    set1.setDrawFilled(false);
                    // Voltage labels are printed as whole numbers with digit grouping, so 3.6
                    // shows as 4 and 12345.2 as 12,345 in a locale that groups with commas. The
                    // signal set gets no formatter and uses the library default.
                    final DecimalFormat valueFormat = new DecimalFormat("###,###,##0");
                    set1.setValueFormatter(new IValueFormatter() {
                        @Override
                        public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {
                            return valueFormat.format(v);
                        }
                    });
                    // The drawable fill is used only from API 18 upward; older devices get a plain
                    // black fill color instead.
                    if (Utils.getSDKInt() >= 18) {
                        // 填充背景只支持18以上
                        set1.setFillDrawable(ContextCompat.getDrawable(this, R.drawable.red_button_background));
                    } else {
                        set1.setFillColor(Color.BLACK);
                    }
                    // Signal points are cyan and voltage points blue, with the same line width and
                    // circle size, so the two differ only by color and by their legend labels.
                    LineDataSet set2 = new LineDataSet(values2, "信号");
                    set2.setColor(Color.CYAN);
                    set2.setCircleColor(Color.CYAN);
                    set2.setLineWidth(1f);
                    set2.setCircleRadius(3f);
                    set2.setValueTextSize(10f);
                    // Insertion order fixes the indexes that the update path reads back with
                    // getDataSetByIndex.
                    ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                    dataSets.add(set1);
                    dataSets.add(set2);
                    LineData data = new LineData(dataSets);
                    // 将数据插入
                    lcPowerAndSignal.setData(data);
                    // X labels sit below the plot and show the point indexes, not times.
                    XAxis xAxis = lcPowerAndSignal.getXAxis();
                    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                    // The right axis is hidden entirely, so both series are read against the left
                    // axis and share one scale.
                    YAxis rightAxis = lcPowerAndSignal.getAxisRight();
                    rightAxis.setDrawAxisLine(false);
                    rightAxis.setDrawGridLines(false);
                    rightAxis.setDrawLabels(false);
                    // 刷新
                    lcPowerAndSignal.invalidate();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each of the three ids was given this listener in initEvent, and each opens its list
        // screen with the same deviceId this screen was given.
        switch (v.getId()) {

            case R.id.tv_operate_log:
                Intent intent = new Intent(HoleDetailActivity.this, DeviceOperateLogActivity.class);
                intent.putExtra("device_id", deviceId);
                startActivity(intent);
                break;
            case R.id.tv_alarm:
                Intent intent2 = new Intent(HoleDetailActivity.this, DeviceAlarmActivity.class);
                intent2.putExtra("device_id", deviceId);
                startActivity(intent2);
                break;
            case R.id.tv_work_order:
                Intent intent3 = new Intent(HoleDetailActivity.this, DeviceOrderActivity.class);
                intent3.putExtra("device_id", deviceId);
                startActivity(intent3);

                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        mRefreshState = true;
        // Reissues all seven requests; the views update one by one as their responses come back.
        getNetWorkData();
    }
}
