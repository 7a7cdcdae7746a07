/*
 * Shows a paged, pull-to-refresh list of work orders, either to-do items or items awaiting
 * approval depending on the static currentMode. onResume always triggers onRefresh, which resets
 * the offset and asks WorkOrderService for the first page; onLoadMore asks for the next page from
 * the running offset. Both send their replies to onSuccess or onError with code 10000, where
 * mRefreshOrLoadMoreState decides whether the page replaces or extends the adapter's items and
 * which spinner to stop. Tapping a row opens OrderUndoDetailsActivity with the order id and the
 * current mode.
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
import com.renmevex.sipc.api.WorkOrderService;
import com.renmevex.sipc.base.BaseActivity;
import com.renmevex.sipc.common.ApiAsyncTask;
import com.renmevex.sipc.data.order.OrderList;
import com.renmevex.sipc.ui.adapter.base.BaseRecyclerAdapter;
import com.renmevex.sipc.ui.adapter.OrderListAdapter;
import com.renmevex.sipc.ui.custom.TitleBar;
import com.renmevex.sipc.util.GsonUtils;
import com.renmevex.sipc.util.LogUtils;
import com.renmevex.sipc.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 待办、待审批界面
 */

public class OrderListActivity extends BaseActivity implements OnRefreshLoadMoreListener, ApiAsyncTask.ResultCallback
            , BaseRecyclerAdapter.OnItemClickListener{

    private static final String TAG = "OrderListActivity";
    private TitleBar titleBar;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRvWorkOrder;
    private OrderListAdapter mOrderListItemAdapter;
    private List<OrderList> mOrderList = new ArrayList<>();
    /**
     * Offset of the next page, advanced by each page's size in onSuccess and reset to 0 by
     * onRefresh; it is static, so every instance of this activity shares it.
     */
    private static int INDEX = 0;
    private static final int LOADMORE_NUMBER = 10;
    /**
     * True while the last request came from onRefresh and false after onLoadMore; onSuccess and
     * onError read it to pick replace or append and finishRefresh or finishLoadMore.
     */
    private boolean mRefreshOrLoadMoreState = true;
    /**
     * Read from the "site_id" extra, defaulting to 0.
     */
    private int mSite;


    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_layout_orderlist);

        initView();

        // Must run after initView, because it attaches the adapter to the RecyclerView found
        // there, and before initEvent, which registers a listener on that adapter.
        initData();

        initEvent();

    }

    private void initEvent() {

        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        mOrderListItemAdapter.setOnItemClickListener(this);
    }

    private void initData() {
        mOrderListItemAdapter = new OrderListAdapter();
        mRvWorkOrder.setLayoutManager(new LinearLayoutManager(this));
        mRvWorkOrder.setItemAnimator(new DefaultItemAnimator());
        mRvWorkOrder.setAdapter(mOrderListItemAdapter);

        // 获取测点
        mSite = getIntent().getIntExtra("site_id", 0);

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the first page every time the activity comes to the front, for example after
        // returning from the details screen; the argument is null because onRefresh does not use
        // it.
        onRefresh(null);
    }

    public static final int UP_COMING = 1;
    public static final int PADDING = 2;

    /**
     * Read in initView to choose the title, so it must be set before this activity is created; it
     * is also forwarded as the "type" extra to the details screen.
     */
    public static int currentMode ;

    private void initView() {
        titleBar = findViewById(R.id.titleBar);
        // The title text chooses which list onRefresh and onLoadMore request. Changing either
        // string here changes what is fetched.
        titleBar.setTitleText(currentMode == UP_COMING ? "待办" : "待审批");

        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRvWorkOrder = findViewById(R.id.rv_work_order);
    }


    @Override
    public void onSuccess(int code, Object obj) {

        if (obj == null) {
            ToastUtil.showShort(this, "获取数据失败");
            return;
        }


        LogUtils.d(TAG + ": lpq", "onSuccess: obj = " + obj.toString());
        switch (code) {

            case 10000:
                // Page reply; e.g. a first refresh returning 10 orders leaves INDEX at 10, so the
                // next load-more asks for 10 starting at offset 10, and a reply of 3 then moves
                // INDEX to 13.
                OrderList orderList = GsonUtils.string2Object(obj.toString(), OrderList.class);
                List<OrderList.OrderItem> orders = orderList.getOrders();

                INDEX += orders.size();
                if (orders.size() <= 0) {
                    ToastUtil.showShort(this, "当前没有数据");
                }
                if (mRefreshOrLoadMoreState) {


                    // 刷新，替换为最新数据
                    mOrderList.clear();
                    // setItems swaps the adapter's whole list for this page, so older rows
                    // disappear after a refresh.
                    mOrderListItemAdapter.setItems(orders);
                    mRefreshLayout.finishRefresh();
                } else {
                    // A load-more page is appended; an empty page shows both the no-data toast
                    // above and the all-loaded toast below.
                    mOrderListItemAdapter.addItems(orders);
                    mRefreshLayout.finishLoadMore();

                    if (orders.size() <= 0) {
                        ToastUtil.showShort(this, "已加载全部数据");
                    }
                }

                break;
        }

    }

    @Override
    public void onError(int code, int errorCode) {

        switch (code) {

            // Only the spinner that the failed request started is stopped, so the refresh layout
            // does not stay busy.
            case 10000:
                if (mRefreshOrLoadMoreState) {
                    mRefreshLayout.finishRefresh();
                } else {
                    mRefreshLayout.finishLoadMore();
                }
                break;
        }

    }

    @Override
    public void onItemClick(View view, int position) {
        // The position comes from the adapter, so the id is that of the row as currently listed.
        int id = mOrderListItemAdapter.getItem(position).getId();

        Intent intent = new Intent(this, OrderUndoDetailsActivity.class);
        intent.putExtra("order_id", id);
        intent.putExtra("type", currentMode);
        startActivity(intent);

    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // 加载更多数据
        mRefreshOrLoadMoreState = false;
        if ("待审批".equals(titleBar.getTitleText().toString().trim())) {

            // 待审核
            new WorkOrderService(this).getOrderUndoList(0, "", "所有的", 0, "", 0, INDEX, LOADMORE_NUMBER, this);
        } else if ("待办".equals(titleBar.getTitleText().toString().trim())) {
            new WorkOrderService(this).getOrderUndoList(1, "", "所有的", 0, "", 0, INDEX, LOADMORE_NUMBER, this);
        }

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // 加载最新数据
        mRefreshOrLoadMoreState = true;
        // The offset is cleared before the request is built, so a refresh always asks for the page
        // starting at 0.
        INDEX = 0;

        mOrderList.clear();
        if ("待审批".equals(titleBar.getTitleText().toString().trim())) {
            // 待审核
            new WorkOrderService(this).getOrderUndoList(0, "", "所有的", 0, "", 0, INDEX, LOADMORE_NUMBER, this);
        } else if ("待办".equals(titleBar.getTitleText().toString().trim())) {
            new WorkOrderService(this).getOrderUndoList(1, "", "所有的", 0, "", 0, INDEX, LOADMORE_NUMBER, this);
        }

    }
}
