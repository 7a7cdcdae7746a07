/*
 * Shows the app's home screen: a toolbar with a side drawer, a four-cell shortcut grid (devices,
 * two work-order queues, operation log), a list of the newest alarm texts and an alarm count
 * badge. Data comes from onRefresh, which fires three API requests whose answers come back to
 * onSuccess or onError keyed by request code. onRefresh runs once from onCreate, on each
 * pull-to-refresh, and every 15 seconds from a Timer that is started in onResume and cancelled in
 * onStop. The grid order is fixed in initRv, and the click handler, the push-message handler and
 * onSuccess all reach grid items by those positions. onCreate has to run findView, initData and
 * initEvent in that order, because each step uses views or adapters that the step before it set
 * up.
 */
package com.renmevex.sipc.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.renmevex.sipc.R;
import com.renmevex.sipc.api.AlarmApi;
import com.renmevex.sipc.api.WorkOrderService;
import com.renmevex.sipc.base.BaseActivity;
import com.renmevex.sipc.common.ApiAsyncTask;
import com.renmevex.sipc.common.ValueHolder;
import com.renmevex.sipc.data.alarm.AlarmStatist;
import com.renmevex.sipc.data.alarm.DynamicAlarm;
import com.renmevex.sipc.data.bean.login.UserInfoBean;
import com.renmevex.sipc.data.test.ItemRvMain;
import com.renmevex.sipc.ui.adapter.MainRvAdapter;
import com.renmevex.sipc.ui.adapter.MainTestRvAdapter;
import com.renmevex.sipc.ui.adapter.SearchResultAdapter;
import com.renmevex.sipc.ui.adapter.TextAdapter;
import com.renmevex.sipc.ui.adapter.base.BaseRecyclerAdapter;
import com.renmevex.sipc.ui.adapter.base.GridSpacingItemDecoration;
import com.renmevex.sipc.util.GsonUtils;
import com.renmevex.sipc.util.LogUtils;
import com.renmevex.sipc.util.SearchUtils;
import com.renmevex.sipc.util.SharedPreference;
import com.renmevex.sipc.util.ToastUtil;
import com.renmevex.sipc.util.UserUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.util.LogUtil;

/**
 * @Description: 新版主界面
 */

public class MainActivityNew extends BaseActivity implements View.OnClickListener, OnChartValueSelectedListener, Drawer.OnDrawerItemClickListener, OnRefreshListener, ApiAsyncTask.ResultCallback {
    private Toolbar mToolBar;
    private RelativeLayout mRlAlarm;
    private static final String TAG = "MainActivityNew";
    /**
     * These four level words are the prefixes of the slice labels that setData builds, such as
     * 致命(3), and setDataChartLevel matches them with startsWith to pick a colour.
     */
    private static final String ALARM_LEVEL_SOLVED = "已处理";
    private static final String ALARM_LEVEL_HIGH = "致命"; //最高级别
    private static final String ALARM_LEVEL_MIDDLE = "严重";
    private static final String ALARM_LEVEL_LOW = "普通";
    private String mVersionName;//当前版本号
    /**
     * Public and static, so other classes can read them and they outlive this instance; onSuccess
     * overwrites both on every work-order response and uses 0 when a key is missing.
     */
    public static int approveNumber = 0;// 待审批工单数
    public static int activedNumber = 0;// 待办工单数
    private PieChart mChartType;
    private PieChart mChartLevel;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * is always more than 2000 ms after it.
     */
    private long mExitTime;
    /**
     * Filled in initRv; its positions 0 to 3 are the indexes that the click switch, onSuccess and
     * OnMessageEvent use.
     */
    private List<ItemRvMain> mItemOrderRvList;
    private List<ItemRvMain> mItemResourceRvList;
    private RecyclerView mRvResource;
    private RecyclerView mRvWorkOrder;
    private RecyclerView mRvNewestOperate;
    private TextAdapter mNewestOperateAdapter;
    private MainTestRvAdapter mItemResourceRvAdapter;
    private MainRvAdapter mItemOrderRvAdapter;
    private int mScreenWidth;
    private RelativeLayout rl_query, rl_install;
    private ImageView iv_query, iv_install;
    private TextView tv_install;
    /**
     * Holds the contents of the last successful barcode scan, set in onActivityResult.
     */
    private String scanResult;
    /**
     * Suggestion list that the search box reloads from a string array resource on every edit and
     * then filters in onTextChanged.
     */
    private ArrayList<String> mCountries;
    private SmartRefreshLayout mRefreshLayout;
    private AlarmStatist mAlarmStatist;
    private TextView mTvAlarm;
    private TextView mTvAlarmNum;
    private TextView mTvWorkOrder;
    private RelativeLayout rlNewestOperates;
    /**
     * Created lazily by startTimer and reset to null by stopTimer, so null means no periodic
     * refresh is scheduled.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * Side drawer built in initDrawLayout; onSaveInstanceState, onBackPressed and onKeyDown check
     * it for null before use.
     */
    private Drawer result = null;
    private AccountHeader headerResult = null;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);

        // Views must be looked up first, because initData and initEvent use them; initEvent comes
        // last because it attaches a listener to the grid adapter that initRv creates inside
        // initData.
        findView();

        initData(savedInstanceState);

        initEvent();
    }

    private void initData(Bundle savedInstanceState) {
        // The toolbar becomes the action bar before the drawer is built, because initDrawLayout
        // passes mToolBar to the DrawerBuilder for its toggle.
        initToolBar();
        initDrawLayout(savedInstanceState);
        initRv();
        // First data load. onRefresh ignores its argument, so null is accepted; it depends on
        // mRefreshLayout from findView and on the adapters from initRv.
        onRefresh(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the periodic refresh that onStop cancelled; with delay 0 the first run is
        // immediate, so a screen that comes back reloads at once.
        startTimer();
    }

    /**
     * Refresh period in milliseconds: 15 * 1000 = 15000, so about four refreshes a minute while
     * the activity is in the foreground.
     */
    private long SEARCH_PERIOD = 15 * 1000;
    private int delay = 0;

    public void startTimer() {
        // A fresh TimerTask is built on every call because java.util.Timer refuses a task that was
        // already scheduled or cancelled.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Timer runs its tasks on its own background thread, and onRefresh touches the
                // refresh layout and adapters, so the call is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onRefresh(null);
                    }
                });
            }
        };
        if (mTimer == null) {
            mTimer = new Timer();
        }
        // Fixed-delay scheduling: the first run comes after delay ms, then each later run comes
        // about SEARCH_PERIOD ms after the previous one.
        mTimer.schedule(mTimerTask, delay, SEARCH_PERIOD);
    }

    public void stopTimer() {
        if (mTimer != null) {
            //终止此计时器，放弃所有当前已安排的任务。
            mTimer.cancel();
            //从此计时器的任务队列中移除所有已取消的任务。
            mTimer.purge();
            // Clearing the reference lets the next startTimer create a new Timer, since a
            // cancelled Timer cannot take new tasks.
            mTimer = null;
        }
    }

    private void initEvent() {
        // Pairs with the unregister in onDestroy; between the two, OnMessageEvent receives
        // ValueHolder posts on the main thread.
        EventBus.getDefault().register(this);
        rl_query.setOnClickListener(this);
        rl_install.setOnClickListener(this);
        mTvAlarm.setOnClickListener(this);
        mRlAlarm.setOnClickListener(this);
        mItemOrderRvAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent;
                // Cases follow the order in which initRv adds the items: 0 devices, 1 pending, 2
                // awaiting approval, 3 operation log.
                switch (position) {
                    case 0: {
                        intent = new Intent(MainActivityNew.this, DeviceActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case 1:
                        // currentMode is a static field of OrderListActivity, so it is set before
                        // the activity starts. UP_COMING goes with the 待办 item and PADDING with 待审批.
                        OrderListActivity.currentMode = OrderListActivity.UP_COMING;
                        start2Activity(OrderListActivity.class);
                        break;
                    case 2:
                        OrderListActivity.currentMode = OrderListActivity.PADDING;
                        start2Activity(OrderListActivity.class);
                        break;
                    case 3:
                        start2Activity(OperateListActivity.class);
                        break;
                }

            }


        });
    }

    //跳转到相应的功能界面
    public void start2Activity(Class classActivity) {
        // Builds a plain explicit intent with no extras; callers hand over any state through
        // static fields such as OrderListActivity.currentMode instead.
        Intent intent = new Intent(this, classActivity);
        startActivity(intent);
    }

    /**
     * 初始化 rv
     */
    private void initRv() {
        mNewestOperateAdapter = new TextAdapter();
        // The newest-alarm texts from onSuccess are shown here as a simple vertical list.
        mRvNewestOperate.setLayoutManager(new LinearLayoutManager(this));
        mRvNewestOperate.setAdapter(mNewestOperateAdapter);

        // The second constructor argument is the badge count. It starts at 0 and is filled in
        // later by onSuccess for positions 1 and 2 and by OnMessageEvent for position 3.
        ItemRvMain itemRvMain = new ItemRvMain("设备", 0, R.drawable.deviceall_128);
        ItemRvMain itemRvMain1 = new ItemRvMain("待办", 0, R.drawable.agency_128);
        ItemRvMain itemRvMain2 = new ItemRvMain("待审批", 0, R.drawable.padding_128);
        ItemRvMain itemRvMain3 = new ItemRvMain("操作日志", 0, R.drawable.icon_operate_128);
        mItemOrderRvList = new ArrayList<>();
        mItemOrderRvList.add(itemRvMain);
        mItemOrderRvList.add(itemRvMain1);
        mItemOrderRvList.add(itemRvMain2);
        mItemOrderRvList.add(itemRvMain3);
        // The decoration is given the same column count, 4, as the staggered layout manager below,
        // so the four items fill a single row with spacing of 20 between them.
        mRvWorkOrder.addItemDecoration(new GridSpacingItemDecoration(4, 20,
                true));//item 的偏移量
        mRvWorkOrder.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        mItemOrderRvAdapter = new MainRvAdapter();
        mItemOrderRvAdapter.setItems(mItemOrderRvList);
        mRvWorkOrder.setAdapter(mItemOrderRvAdapter);
    }

    private void initDrawLayout(Bundle savedInstanceState) {
        // With no current user the header falls back to placeholder name and phone labels, and
        // that placeholder profile is marked selectable.
        UserInfoBean userInfo = UserUtils.getCurrentUserInfo();
        IProfile<ProfileDrawerItem> profile;
        if (userInfo != null)
            profile = new ProfileDrawerItem().withName(userInfo.getDisplayName()).withEmail(userInfo.getPhone()).withIcon("https://avatars.example/u/profile?v=3&s=460").withIdentifier(100L);
        else {
            profile = new ProfileDrawerItem().withName("姓名").withEmail("电话号码：").withIcon("https://avatars.example/u/profile?v=3&s=460").withIdentifier(100L);
            profile.withSelectable(true);
        }
        try {
            // If the package lookup fails, mVersionName stays null and the version drawer item is
            // built with a null description.
            mVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //创建抽屉布局
        mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();

        // Compact header holding a single profile. The profile selection list is turned off, and
        // both profile-image listeners return false without doing anything else.
        headerResult = new AccountHeaderBuilder()
                .withActivity(this)
                .withCompactStyle(true)
                .withSelectionListEnabledForSingleProfile(false)
                .withHeaderBackground(R.drawable.login_bg)
                .withTypeface(Typeface.MONOSPACE)
                .addProfiles(profile)
                .withOnAccountHeaderProfileImageListener(new AccountHeader.OnAccountHeaderProfileImageListener() {
                    @Override
                    public boolean onProfileImageClick(View view, IProfile profile, boolean current) {
                        return false;
                    }

                    @Override
                    public boolean onProfileImageLongClick(View view, IProfile profile, boolean current) {
                        return false;
                    }
                })
                .withSavedInstance(savedInstanceState)
                .build();
        //Menu
        DrawerBuilder drawerBuilder = new DrawerBuilder();
        drawerBuilder.withActivity(this);
        // The drawer is attached to the drawer_container_new view of activity_main_new.
        drawerBuilder.withRootView(R.id.drawer_container_new);
        drawerBuilder.withToolbar(mToolBar);
        drawerBuilder.withDisplayBelowStatusBar(false);
        drawerBuilder.withActionBarDrawerToggleAnimated(true);
        drawerBuilder.withAccountHeader(headerResult);
        drawerBuilder.withHeaderDivider(false);
        // Integer division happens first: a 1080 px wide screen gives 1080 / 3 * 2 = 720 px, and a
        // 1000 px one gives 333 * 2 = 666 px, a little under two thirds.
        drawerBuilder.withDrawerWidthPx(mScreenWidth / 3 * 2);
        // Item order here sets the positions that onItemClick switches on: the person item, the
        // version item showing mVersionName as its description, then the logout item.
        drawerBuilder.addDrawerItems(
                new PrimaryDrawerItem().withName(R.string.drawer_item_person).withTextColorRes(R.color.text_color_default).withSelectedIcon(R.mipmap.ic_launcher).withIcon(R.mipmap.ic_launcher),
                new PrimaryDrawerItem().withName(R.string.tv_item_vertion).withDescription(mVersionName).withTextColorRes(R.color.text_color_default).withSelectedIcon(R.mipmap.ic_launcher).withIcon(R.mipmap.ic_launcher),
                new SecondaryDrawerItem().withName(R.string.drawer_item_logout).withTextColorRes(R.color.text_color_default).withSelectedIcon(R.mipmap.ic_launcher).withIcon(R.mipmap.ic_launcher)
        );
        drawerBuilder.withOnDrawerItemClickListener(this);
        // Restores drawer state saved by onSaveInstanceState after the activity is recreated; on a
        // first start the bundle is null.
        drawerBuilder.withSavedInstance(savedInstanceState);
        result = drawerBuilder.build();
    }

    //设置toolBar
    private void initToolBar() {
        setSupportActionBar(mToolBar);
        // getSupportActionBar is non-null here because setSupportActionBar has just been given the
        // toolbar.
        getSupportActionBar().setTitle("物联防控");
    }

    //初始化控件
    private void findView() {
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        mRlAlarm = (RelativeLayout) findViewById(R.id.rl_alarm);
        mToolBar = (Toolbar) findViewById(R.id.toolbar_new);
        rl_query = (RelativeLayout) findViewById(R.id.rl_query);
        iv_query = (ImageView) findViewById(R.id.iv_query);
        rl_install = (RelativeLayout) findViewById(R.id.rl_install);
        iv_install = (ImageView) findViewById(R.id.iv_install);
        mRvWorkOrder = (RecyclerView) findViewById(R.id.rv_work_order);
        // setImageTintList exists only from API 21 (Lollipop), so older devices keep the icons'
        // own colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iv_install.setImageTintList(ColorStateList.valueOf(Color.parseColor("#1976D2")));
            iv_query.setImageTintList(ColorStateList.valueOf(Color.parseColor("#1976D2")));
        }
        mRvNewestOperate = (RecyclerView) findViewById(R.id.rv_newest_operate);
        mTvAlarm = (TextView) findViewById(R.id.tv_alarm);
        mTvAlarmNum = (TextView) findViewById(R.id.tv_alarm_num);
        // A pull gesture calls onRefresh through the listener set at the end; the header is 100
        // high and moves the content down while it is shown.
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setHeaderHeight(100.0F);
        mRefreshLayout.setEnableHeaderTranslationContent(true);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setEnablePureScrollMode(false);
        mRefreshLayout.setOnRefreshListener(this);
    }

    //设置环状图的属性
    @SuppressLint("ResourceAsColor")
    private void initDrawer(PieChart mChart) {
        // Configures a ring chart; percent mode makes each slice's value a share of the data set's
        // sum rather than its raw size.
        mChart.setUsePercentValues(true);//是否使用百分比来显示各个部分的比重
        mChart.getDescription().setEnabled(false);
        mChart.setExtraOffsets(20f, 10f, 5f, 15f);
        // The centre text 没有告警 is drawn only while setDrawCenterText is true, which setData
        // switches on when there is no data, so it labels an empty chart.
        mChart.setDragDecelerationFrictionCoef(0.95f);
        //设置饼图中央的文字
        mChart.setCenterText("没有告警");
        //设置饼图中央文字的颜色
        mChart.setCenterTextColor(Color.WHITE);
        //设置饼图中央圈的填充颜色
        mChart.setHoleColor(getResources().getColor(R.color.colorPrimary));
        //设置饼图中央圈的填充半径
        mChart.setHoleRadius(72f);
        //是否绘制中央圈
        mChart.setDrawHoleEnabled(true);
        //设置透明圈的颜色
        mChart.setTransparentCircleColor(Color.BLACK);
        // Alpha runs from 0 to 255, so 110 leaves the black transparent circle a little under half
        // opaque.
        mChart.setTransparentCircleAlpha(110);
        //设置透明圈的半径
        mChart.setTransparentCircleRadius(80f);
        //绘制中心文字
        mChart.setDrawCenterText(false);
        // 初始偏移量（逆时针）
        mChart.setRotationAngle(0);
        // 启用或禁止旋转
        mChart.setRotationEnabled(true);
        // 当点击一个圆的sclices时，是否进行突出
        mChart.setHighlightPerTapEnabled(true);

        // 设置点击事件
        mChart.setOnChartValueSelectedListener(this);
        // 获得 图例
        Legend l = mChart.getLegend();
        // The legend is disabled a few lines below, so its alignment, orientation and spacing
        // settings only matter if it is enabled again.
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        //图例垂直布局
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        //禁止显示图例
        l.setEnabled(false);
        //图例绘制在图表内部
        l.setDrawInside(true);
        //水平空间在图解条目
        l.setXEntrySpace(7f);
        //图例之间的垂直空间
        l.setYEntrySpace(0f);
        //图例的垂直偏移
        l.setYOffset(0f);
        //设置饼图的文字颜色
        mChart.setEntryLabelColor(Color.BLACK);
        //设置饼图的文字大小
        mChart.setEntryLabelTextSize(10f);
        Handler handler = new Handler();


    }

    /**
     * Fills the alarm-type chart. The colour list is attached to the data set first and filled
     * afterwards, with one colour per entry.
     */
    private void setDataChartType(ArrayList<PieEntry> entries, PieChart mChart) {
        //显示数据
        PieDataSet dataSet = new PieDataSet(entries, "告警等级");
        //设置饼图中的文字为外部显示
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        ArrayList<Integer> colors = new ArrayList<Integer>();
        dataSet.setColors(colors);
        for (int i = 0; i < entries.size(); i++) {
            // Colours are given by position and cycle through the six type colours: the seventh
            // slice, i = 6, takes 6 % 6 = 0, which is the first colour again.
            colors.add(integersTypeColors[i % integersTypeColors.length]);
        }

        PieData pieData = new PieData(dataSet);
        pieData.setValueFormatter(new PercentFormatter());
        pieData.setValueTextSize(11f);
        pieData.setValueTextColor(Color.WHITE);
        mChart.setData(pieData);
        // Clears any highlighted slice left from the previous data before the new data is drawn.
        mChart.highlightValues(null);
        // Animates only while mFirstInfo is true. onSuccess clears that flag when the first alarm
        // statistics arrive, so later periodic refreshes redraw without the 1400 ms animation.
        if (mFirstInfo)
            mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        mChart.invalidate();
    }

    private void setDataChartLevel(ArrayList<PieEntry> entries, PieChart mChart) {
        //显示数据
        PieDataSet dataSet = new PieDataSet(entries, "告警等级");
        //设置饼图中的文字为外部显示
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        ArrayList<Integer> colors = new ArrayList<Integer>();
        dataSet.setColors(colors);
        for (int i = 0; i < entries.size(); i++) {
            // A slice's colour comes from the level word its label starts with, not from its
            // position, so a level keeps its colour when others are missing; for example, a label
            // 严重(2) takes integersLevelColors[1].
            if (entries.get(i).getLabel().startsWith(ALARM_LEVEL_HIGH))
                colors.add(integersLevelColors[0]);
            else if (entries.get(i).getLabel().startsWith(ALARM_LEVEL_MIDDLE))
                colors.add(integersLevelColors[1]);
            else if (entries.get(i).getLabel().startsWith(ALARM_LEVEL_LOW))
                colors.add(integersLevelColors[2]);
            else if (entries.get(i).getLabel().startsWith(ALARM_LEVEL_SOLVED))
                colors.add(integersLevelColors[3]);
        }

        PieData pieData = new PieData(dataSet);
        pieData.setValueFormatter(new PercentFormatter());
        pieData.setValueTextSize(11f);
        pieData.setValueTextColor(Color.WHITE);
        mChart.setData(pieData);
        mChart.highlightValues(null);
        if (mFirstInfo) {
            mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        }
        mChart.invalidate();
    }

    /**
     * Total from the last statistics passed in for the level chart; zero or less gives that chart
     * its empty look.
     */
    private int mLeveltotal;
    private boolean mFirstInfo = true;
    /**
     * Index order is what setDataChartLevel depends on: 0 for 致命, 1 for 严重, 2 for 普通, 3 for 已处理.
     */
    private final static Integer[] integersLevelColors = {
            Color.rgb(255, 0, 0),//致命
            Color.rgb(250, 165, 0),//严重
            Color.rgb(250, 250, 0),//普通
            Color.rgb(0, 191, 255)//已处理
    };
    private final static Integer[] integersTypeColors = {
                Color.rgb(255, 165, 0),
                Color.rgb(50, 205, 50),
                Color.rgb(255, 140, 0),
                Color.rgb(128, 128, 128),
                Color.rgb(0, 191, 255),
                Color.rgb(148, 0, 211),
    };

    /**
     * Turns alarm statistics into slices for whichever chart is passed in, picking the branch by
     * comparing the reference with mChartLevel, and updates the alarm badge from the total as
     * well.
     */
    private void setData(AlarmStatist alarmStatistics, PieChart type) {
        // A LinkedHashMap keeps insertion order, so the slices appear in the order they are put:
        // high, then middle, then low on the level chart.
        LinkedHashMap<String, Float> datas = new LinkedHashMap<>();
        ArrayList<PieEntry> entries = new ArrayList<>();
        int total = alarmStatistics.getTotal();
        LogUtil.d("dev1", "告警统计数据：" + alarmStatistics.toString());
        if (total > 0) {
            mTvAlarmNum.setVisibility(View.VISIBLE);
            mTvAlarmNum.setText("" + total);
        } else {
            mTvAlarmNum.setVisibility(View.GONE);
        }
        if (type == mChartLevel) {
            mLeveltotal = alarmStatistics.getTotal();
            // A zero or negative total switches the chart to its empty look, with the hole and
            // centre text on and an empty entry list.
            if (mLeveltotal <= 0) {
                //中心的洞
                type.setDrawCenterText(true);
                type.setDrawHoleEnabled(true);
            } else {
                type.setDrawCenterText(false);
                type.setDrawHoleEnabled(false);

                // Negative counts are clamped to 0, so they neither add a slice nor lower
                // total_level.
                int high = alarmStatistics.getHigh() <= 0 ? 0 : alarmStatistics.getHigh();
                int low = alarmStatistics.getLow() <= 0 ? 0 : alarmStatistics.getLow();
                int mid = alarmStatistics.getMiddle() <= 0 ? 0 : alarmStatistics.getMiddle();
                float total_level = high + low + mid;
                if (high > 0)
                    datas.put(ALARM_LEVEL_HIGH + "(" + high + ")", ((float) high));
                if (mid > 0)
                    datas.put(ALARM_LEVEL_MIDDLE + "(" + mid + ")", ((float) mid));
                if (low > 0)
                    datas.put(ALARM_LEVEL_LOW + "(" + low + ")", ((float) low));
                for (Map.Entry<String, Float> entry : datas.entrySet()) {
                    // Each slice is its share times 100.1. With high 3, middle 1 and low 0,
                    // total_level is 4 and the slices are 3 / 4 * 100.1 = 75.075 and 1 / 4 * 100.1
                    // = 25.025, labelled 致命(3) and 严重(1).
                    entries.add(new PieEntry((float) (entry.getValue() / total_level * 100.1f), entry.getKey()));
                }
            }
            setDataChartLevel(entries, type);
        } else {
            // Type chart: each type becomes a slice labelled with its name and count in brackets.
            List<AlarmStatist.AlarmTypes> types = alarmStatistics.getTypes();
            float um_count = 0f;
            if (types != null && types.size() > 0) {
                type.setDrawCenterText(false);
                type.setDrawHoleEnabled(false);
                for (int i = 0; i < types.size(); i++) {
                    datas.put(types.get(i).getType() + "(" + types.get(i).getCount() + ")",
                            (float) types.get(i).getCount());
                    // um_count adds up every type's count, and each slice below is count /
                    // um_count * 100.1; for example, counts 2 and 6 give 25.025 and 75.075.
                    um_count += types.get(i).getCount();
                }
                for (Map.Entry<String, Float> entry : datas.entrySet()) {
                    entries.add(new PieEntry((float) (entry.getValue() / um_count * 100.1f), entry.getKey()));
                }
            } else {
                //中心的洞
                type.setDrawCenterText(true);
                // A null or empty type list shows the empty look, with hole and centre text, and
                // an empty entry list.
                type.setDrawHoleEnabled(true);
            }
            setDataChartType(entries, type);
        }

    }

    //加载搜索框
    private void loadSearch() {
        // Builds and shows a full-screen search dialog whose suggestion list is filtered by prefix
        // as the user types.
        ArrayList suggestions = new ArrayList<>();
        View dialogLayout = getLayoutInflater().inflate(R.layout.view_toolbar_search, null);
        LinearLayout parent = (LinearLayout) dialogLayout.findViewById(R.id.parent_toolbar_search);

        ImageView backImg = (ImageView) dialogLayout.findViewById(R.id.img_tool_back);
        final EditText searchBox = (EditText) dialogLayout.findViewById(R.id.edt_tool_search);
        final ImageView voiceCha = (ImageView) dialogLayout.findViewById(R.id.img_cha1);
        TextView searchBtn = (TextView) dialogLayout.findViewById(R.id.tv_tool_search);
        final ListView historyList = (ListView) dialogLayout.findViewById(R.id.list_search);
        final TextView empty = (TextView) dialogLayout.findViewById(R.id.txt_empty);
        SearchUtils.setListViewHeightBasedOnChildren(historyList);
        searchBox.setHint("告警 工单 站点 用户");
        final Dialog mSearchLayout = new Dialog(this, R.style.MaterialSearch);
        mSearchLayout.setContentView(dialogLayout);
        // The dialog cannot be cancelled, so the back-arrow image's click handler is the way it is
        // dismissed here.
        mSearchLayout.setCancelable(false);
        mSearchLayout.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        mSearchLayout.getWindow().setGravity(Gravity.BOTTOM);
        mSearchLayout.show();
        // Keeps the soft keyboard shown while the dialog has focus.
        mSearchLayout.getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        if (suggestions == null || suggestions.size() <= 0) {
            suggestions = new ArrayList<>();
        }
        final SearchResultAdapter arrayadapter = new SearchResultAdapter(this, suggestions, false);
        historyList.setVisibility(View.VISIBLE);
        historyList.setAdapter(arrayadapter);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                //保存搜索记录
                String text = String.valueOf(arg0.getItemAtPosition(position));
                // A chosen suggestion is stored under these preference keys, written into the box
                // and the list hidden; setText fires the text watcher again, which reloads and
                // re-filters the suggestions.
                SharedPreference.addList(MainActivityNew.this, "TAKEOFFANDROID", "Countries", text);
                searchBox.setText(text);
                historyList.setVisibility(View.GONE);
            }
        });
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                //改变搜索记录进行排列

                String strCountries[] = MainActivityNew.this.getResources().getStringArray(R.array.countries_array);
                // beforeTextChanged runs ahead of onTextChanged on every edit, so mCountries has
                // been loaded from the resource by the time onTextChanged filters it.
                mCountries = new ArrayList<String>(Arrays.asList(strCountries));
                historyList.setVisibility(View.VISIBLE);
                arrayadapter.updateData(mCountries, true);

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //如果输入框有值，进行匹配查询
                ArrayList<String> countries = new ArrayList();
                // Input is trimmed and compared case-insensitively as a prefix: typing " ab"
                // matches an entry "Abc" but not "cab". The adapter is given the growing match
                // list after each hit.
                if (s.length() > 0) {
                    boolean flag = false;
                    for (int i = 0; i < mCountries.size(); i++) {

                        if (mCountries.get(i).toLowerCase().startsWith(s.toString().trim().toLowerCase())) {
                            flag = true;
                            countries.add(mCountries.get(i));
                            historyList.setVisibility(View.VISIBLE);
                            arrayadapter.updateData(countries, true);
                        }
                    }
                    // When no entry matches, the list is hidden and the empty label shows 没有数据
                    // instead.
                    if (flag == false) {
                        historyList.setVisibility(View.GONE);
                        empty.setVisibility(View.VISIBLE);
                        empty.setText("没有数据");
                    }
                } else {
                    // An emptied box hides both the list and the empty label.
                    historyList.setVisibility(View.GONE);
                    empty.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                //判断输入框中是否有字符
                if (TextUtils.isEmpty(searchBox.getText().toString().trim())) {
                    // The clear icon shows only while the trimmed text is non-empty, so input made
                    // only of spaces hides it.
                    voiceCha.setVisibility(View.GONE);
                } else {
                    voiceCha.setVisibility(View.VISIBLE);
                }
            }
        });
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSearchLayout.dismiss();
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断输入框中是否有字符
                if (TextUtils.isEmpty(searchBox.getText().toString().trim())) {
                    // Blank or whitespace-only input stops here.
                    return;
                }
            }
        });

        voiceCha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the box fires the watcher, which hides the list, the empty label and
                // the clear icon.
                searchBox.setText("");
            }
        });
    }

    /**
     * 保存侧滑菜单的 instance state
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The drawer writes its state into the bundle before the activity saves its own; when
        // there is no drawer, the bundle passes through unchanged.
        super.onSaveInstanceState(result != null ? result.saveInstanceState(outState) : outState);
    }

    @Override
    public void onBackPressed() {
        //点击返回可能是关侧滑菜单
        if (result != null && result.isDrawerOpen()) {
            // While the drawer is open, back only closes it and the activity stays.
            result.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 按两次返回键退出应用
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The getClass() equality limits the double-press exit to this exact class, not its
        // subclasses. With the drawer open the key goes on to onBackPressed, which closes it.
        if (getClass() == MainActivityNew.class && keyCode == KeyEvent.KEYCODE_BACK
                && (result == null || !result.isDrawerOpen())) {
            // Two presses within 2000 ms exit. A first press at t = 10000 ms with mExitTime 0
            // shows the toast and stores 10000; a second at 11500 gives 1500, not over 2000, so
            // System.exit(0) ends the process, while one at 12500 would show the toast again.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                ToastUtil.showShort(this, "再按一次退出应用！");
                mExitTime = System.currentTimeMillis();
            } else
                System.exit(0);
            // Returning true consumes the key, so onBackPressed is not reached for this press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //侧滑菜单，点击效果，根据position判断
    @Override
    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
        // Positions follow the items added in initDrawLayout, as the case comments show; no case
        // handles the person item, so clicking it does nothing here.
        switch (position) {
            case 2:// 版本
                ToastUtil.showShort(this, "暂无更新！");
                break;
            case 3:// 退出
                // LoginActivity is started before finish(), so this screen is gone from the back
                // stack when the login screen appears.
                start2Activity(LoginActivity.class);
                finish();
                break;
        }
        return false;
    }


    /**
     * Eventbus 收到推送消息时，更新首页操作日志的数量
     *
     * @param value 推送消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnMessageEvent(ValueHolder value) {
        LogUtils.d("dev1", "收到推送消息");
        value.getValue();
        // Index 3 is the operation-log cell from initRv; each push adds one to its badge, so 4
        // becomes 5, and only that cell is redrawn.
        ItemRvMain itemOperate = mItemOrderRvAdapter.getItem(3);
        itemOperate.setNum(itemOperate.getNum() + 1);
        mItemOrderRvAdapter.notifyItemChanged(3, itemOperate);
    }

    /**
     * Same effect as start2Activity: an explicit intent with no extras.
     */
    public void startActivity(Class classActivity) {
        startActivity(new Intent(this, classActivity));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that did not come from the scanner parses to null and goes to super; a
        // cancelled scan gives a result with null contents, which is dropped without a toast.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() != null) {
                Toast.makeText(mContext, "扫描成功", Toast.LENGTH_SHORT).show();
                scanResult = result.getContents();
                LogUtils.d("MainActivityNew/dev2/", "scanResult = " + scanResult);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_alarm:
                start2Activity(AlarmListActivity.class);
                break;
            case R.id.rl_query:
                start2Activity(QueryActivity.class);
                break;
            // Starts the zxing scan with CustomScanActivity as the capture screen and orientation
            // unlocked; the outcome arrives in onActivityResult.
            case R.id.rl_install:
                // 安装扫码
                new IntentIntegrator(MainActivityNew.this).setOrientationLocked(false).setCaptureActivity(CustomScanActivity.class).initiateScan();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping here means no refresh requests are sent while the activity is not visible;
        // onResume starts the timer again.
        stopTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in initEvent, so no more ValueHolder posts reach this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The header closes after a fixed 2000 ms, marked as a success and without a no-more-data
        // state, whether or not the three requests below have answered.
        mRefreshLayout.finishRefresh(2000, true, Boolean.FALSE);
        // Three independent requests, each reporting to this activity's onSuccess or onError, so
        // their answers can arrive in any order.
        new AlarmApi(this).fetchAlarmStatistics(5, this);//获取告警统计信息
        new AlarmApi(this).fetchNewAlarms(0, 4, this);//获取最新的告警
        new WorkOrderService(this).getOrderStatus(UserUtils.getCurrentUserId(), this);//获取工单信息
    }

    @Override
    public void onSuccess(int reqCode, Object resObj) {
        // A null response shows a failure toast and leaves every view as it was, whatever the
        // request code.
        if (resObj == null) {
            ToastUtil.showShort(this, "获取数据失败,请重新刷新");
            return;
        }
        switch (reqCode) {
            // 获取工单信息
            case 10002: {
                LogUtils.d(TAG + ": dev1", "onSuccess: 工单数量：" + resObj.toString());
                // Both counts default to 0 when the key is missing; approveNumber goes to grid
                // position 2 (待审批) and activedNumber to position 1 (待办), and only those two cells
                // are redrawn.
                approveNumber = GsonUtils.getInt(resObj.toString(), "approveNumber", 0);
                activedNumber = GsonUtils.getInt(resObj.toString(), "activedNumber", 0);
                ItemRvMain main1 = mItemOrderRvAdapter.getItem(1);
                ItemRvMain main2 = mItemOrderRvAdapter.getItem(2);
                main2.setNum(approveNumber);
                main1.setNum(activedNumber);
                mItemOrderRvAdapter.notifyItemChanged(1, main1);
                mItemOrderRvAdapter.notifyItemChanged(2, main2);
            }
            break;
            // 获取告警统计信息
            case 3005: {
                LogUtils.d("dev1", "告警统计信息:" + resObj.toString());
                // Only the badge is updated from these statistics here; it shows the total when
                // above 0 and is hidden otherwise.
                mAlarmStatist = GsonUtils.string2Object(resObj.toString(), AlarmStatist.class);
                if (mAlarmStatist.getTotal() > 0) {
                    mTvAlarmNum.setVisibility(View.VISIBLE);
                    mTvAlarmNum.setText("" + mAlarmStatist.getTotal());
                } else {
                    mTvAlarmNum.setVisibility(View.GONE);
                }
                // After the first statistics response, chart updates stop animating.
                mFirstInfo = false;
            }
            break;
            //获取最新的告警信息
            case 3008: {
                // Each alarm's content becomes one line starting with a bullet; a null parse or a
                // null alarm list leaves the earlier lines in place.
                DynamicAlarm dynamicAlarm = GsonUtils.string2Object(resObj.toString(), DynamicAlarm.class);
                if (dynamicAlarm != null && dynamicAlarm.getAlarms() != null) {
                    List<String> operates = new ArrayList<>();
                    for (int i = 0; i < dynamicAlarm.getAlarms().size(); i++) {
                        operates.add("●" + dynamicAlarm.getAlarms().get(i).getContent());
                    }
                    mNewestOperateAdapter.setItems(operates);
                }
            }
            break;
        }
    }

    @Override
    public void onError(int reqCode, int resCode) {
        // Every failed request shows the same toast, whatever its request or response code.
        ToastUtil.showShort(this, "服务器错误");
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }

    @Override
    public void onNothingSelected() {
    }

}
