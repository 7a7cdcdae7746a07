/*
 * Shows a paged list of unsolved alarms for one site, loaded through AlarmApi by pull-to-refresh
 * and by pull-up load-more. Both kinds of request answer through onSuccess or onError under code
 * 3003. The flag mRefreshOrLoadMoreState, set by whichever request was sent last, tells those
 * callbacks whether to replace or append rows and which spinner to stop. Tapping a row opens
 * ComfirmAlarmActivity for a result and remembers the tapped position, so a RESULT_OK can drop
 * that row without reloading.
 */
package com.renmevex.sipc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.renmevex.sipc.R;
import com.renmevex.sipc.api.AlarmApi;
import com.renmevex.sipc.base.BaseActivity;
import com.renmevex.sipc.common.ApiAsyncTask;
import com.renmevex.sipc.data.alarm.AlarmInfo;
import com.renmevex.sipc.data.alarm.AlarmListBean;
import com.renmevex.sipc.ui.adapter.AlarmListAdapter;
import com.renmevex.sipc.ui.adapter.base.BaseRecyclerAdapter;
import com.renmevex.sipc.ui.custom.TitleBar;
import com.renmevex.sipc.util.GsonUtils;
import com.renmevex.sipc.util.LogUtils;
import com.renmevex.sipc.util.ToastUtil;

import java.util.List;

public class AlarmListActivity extends BaseActivity implements OnRefreshLoadMoreListener, ApiAsyncTask.ResultCallback, BaseRecyclerAdapter.OnItemClickListener {
    private RecyclerView mRecyclerview;
    private SmartRefreshLayout mRefreshLayout;
    private TitleBar mTitleBar;
    private AlarmListAdapter mAdapter;
    /**
     * Page size sent as the count argument by both onRefresh and onLoadMore.
     */
    private static final int LOADMORE_NUMBER = 10;
    /**
     * Static, so every instance of this screen shares one offset. onRefresh resets it to 0, each
     * code-3003 success adds the number of items received (pages of 10 and 10 give 20), and each
     * row removed after a confirmation takes one off.
     */
    private static int INDEX ;
    /**
     * True after onRefresh and false after onLoadMore; the callbacks read it to choose setItems or
     * addItems and finishRefresh or finishLoadMore.
     */
    private boolean mRefreshOrLoadMoreState = true;
    /**
     * Site id passed as the site argument of every list request; it is 0 when the launching intent
     * has no "site_id" extra.
     */
    private int mSite;
    /**
     * Adapter position of the last tapped row, or -1 until a row is tapped; onActivityResult uses
     * it and never resets it.
     */
    private int currentPosition = -1;
    public static final String NEED_REFRESH = "need refresh";
    /**
     * Request code that onActivityResult matches to recognise a return from ComfirmAlarmActivity.
     */
    public static final int CONFIRM_ALARM_REQUEST_CODE = 1;

    /**
     * initView must run first because it creates mAdapter and finds the views that initEvent wires
     * up. initData must run before the first load so that the request carries the site id.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_list_activity);
        initView();
        initData();
        initEvent();
        // onRefresh ignores its RefreshLayout argument, so passing null here just triggers the
        // first page load in refresh mode.
        onRefresh(null);
    }

    private void initData() {
        mSite = getIntent().getIntExtra("site_id",0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A confirmed or converted alarm is removed locally at the remembered position, without
        // reloading the list; the next page starts one row earlier.
        if(requestCode == CONFIRM_ALARM_REQUEST_CODE && resultCode == RESULT_OK) {
            if(currentPosition > -1) {
                mAdapter.getItems().remove(currentPosition);
                INDEX--;
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Needs initView to have run already, since mAdapter, mRefreshLayout and mTitleBar are all
     * assigned there.
     */
    private void initEvent() {
        mAdapter.setOnItemClickListener(this);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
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
    private void initView() {
        mTitleBar = (TitleBar)findViewById(R.id.titleBar);
        mRecyclerview = (RecyclerView)findViewById(R.id.recyclerview);
        mRefreshLayout = (SmartRefreshLayout)findViewById(R.id.refreshLayout);

        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerview.setItemAnimator(new DefaultItemAnimator());
        mRefreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        mRefreshLayout.setEnableHeaderTranslationContent(true);//刷新头是否跟随内容
        mRefreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
        mRefreshLayout.setEnablePureScrollMode(false);//是否启用纯滚动模式
        // One adapter lives for the whole screen; refreshes replace its items and load-more
        // appends to them.
        mAdapter = new AlarmListAdapter();
        mRecyclerview.setAdapter(mAdapter);
    }
    /**
     * The extra keyed "site_id" carries the alarm's id, and ComfirmAlarmActivity reads it back
     * under that same key as its alarm id. The position is stored before the launch so that
     * onActivityResult knows which row to remove.
     */
    @Override
    public void onItemClick(View view, int position) {
        AlarmInfo alarmInfo = mAdapter.getItem(position);
        Intent intent = new Intent(this,ComfirmAlarmActivity.class);
        intent.putExtra("site_id",alarmInfo.getId());
        currentPosition = position;
        startActivityForResult(intent,CONFIRM_ALARM_REQUEST_CODE);
    }

    /**
     * Asks for the next page of 10 starting at INDEX. For example, after a refresh that returned
     * 10 rows and one confirmed alarm, INDEX is 9, so the request starts at 9.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        mRefreshOrLoadMoreState = false;
        AlarmApi alarmApi = new AlarmApi(this);
        alarmApi.listUnsolvedAlarms("","所有的",mSite,"",INDEX,LOADMORE_NUMBER,this);
    }

    /**
     * The flag is set and INDEX is zeroed before the request goes out, so the reply replaces the
     * list and the offsets count again from the first row.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        mRefreshOrLoadMoreState = true;
        INDEX = 0;
        AlarmApi alarmApi = new AlarmApi(this);
        alarmApi.listUnsolvedAlarms("","所有的",mSite,"",0,LOADMORE_NUMBER,this);
    }
    @Override
    public void onSuccess(int code, Object data) {
        // When data is null, a failure toast is shown and the method returns before the list,
        // INDEX or the refresh layout is touched.
        if(data == null) {
            ToastUtil.showShort(this,"获取信息失败");
            return;
        }
        LogUtils.d("lpq",data.toString());
        switch (code) {
            case 3003:
                // The reply's string form is parsed as JSON into AlarmListBean.
                AlarmListBean alarmListBean = GsonUtils.string2Object(data.toString(),AlarmListBean.class);
                List<AlarmInfo> mAlarmList = alarmListBean.getAlarmInfos();
                // INDEX grows by however many rows came back. An empty page adds 0, so the next
                // load-more asks for the same offset again.
                INDEX += mAlarmList.size();
                if(mAlarmList.size() <= 0) {
                    ToastUtil.showShort(this,"当前没有数据");
                }
                if (mRefreshOrLoadMoreState) {
                    mAdapter.setItems(mAlarmList);
                    mRefreshLayout.finishRefresh();
                } else {
                    mAdapter.addItems(mAlarmList);
                    mRefreshLayout.finishLoadMore();
                    // An empty load-more page shows this toast in addition to the "no data" toast
                    // shown above.
                    if(mAlarmList.size() <= 0) {
                        ToastUtil.showShort(this,"已加载全部数据");
                    }
                }
                break;
            // Code 3004 needs no action on success in this screen.
            case 3004:
                break;
        }
    }

    /**
     * Stops the spinner that matches the last request, so a failed 3003 call does not leave the
     * layout refreshing. Code 3004 is only logged.
     */
    @Override
    public void onError(int code, int statusCode) {
        LogUtils.d(": lpq","onError: statusCode = " + statusCode);
        switch (code) {
            case 3003:
                if (mRefreshOrLoadMoreState) {
                    mRefreshLayout.finishRefresh();
                } else {
                    mRefreshLayout.finishLoadMore();
                }
                LogUtils.d("lpq","getAlarmList onError");
                break;
            case 3004:
                LogUtils.d("lpq","getalarmbrieflist onError");
                break;
        }
    }
}
