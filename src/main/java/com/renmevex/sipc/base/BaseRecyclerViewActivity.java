/*
 * Drives a paged list. onPostCreate triggers the first refresh, each refresh or load-more calls
 * the subclass's getNetworkData, and the reply comes back through onSuccess or onError. onSuccess
 * parses the text, advances INDEX by the item count, and either replaces or appends the adapter's
 * items. Both callbacks stop whichever indicator matches the last request.
 */
package com.renmevex.sipc.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renmevex.sipc.R;
import com.renmevex.sipc.common.ApiAsyncTask;
import com.renmevex.sipc.ui.adapter.base.BaseRecyclerAdapter;
import com.renmevex.sipc.ui.custom.TitleBar;
import com.renmevex.sipc.util.ToastUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 * 分页列表界面的基类：标题栏、下拉刷新/上拉加载和列表。
 * 子类给出适配器、请求一页数据（从 INDEX 开始）和解析结果；刷新从 0 开始并替换列表，加载更多追加在后面。
 */
public abstract class BaseRecyclerViewActivity<T extends BaseRecyclerAdapter> extends BaseActivity
        implements ApiAsyncTask.ResultCallback, OnRefreshLoadMoreListener, BaseRecyclerAdapter.OnItemClickListener {

    protected TitleBar titleBar;
    protected SmartRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected T mAdapter;
    /**
     * 下一页的起始位置：刷新时归零，每次收到数据加上收到的条数
     */
    protected int INDEX = 0;
    /**
     * Tells onSuccess whether to replace or append, and tells finishLoading which indicator to
     * stop. It holds whatever onRefresh or onLoadMore set last.
     */
    private boolean mRefreshing = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_recycler_view);
        titleBar = findViewById(R.id.titleBar);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        // getAdapter runs inside this onCreate, so it cannot rely on fields that a subclass sets
        // after its own call to super.onCreate.
        mAdapter = getAdapter();
        mAdapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    /**
     * 第一页在子类的 onCreate 读完参数之后再请求
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onRefresh(refreshLayout);
    }

    public abstract T getAdapter();

    public abstract List parseData(String data);

    /**
     * 请求从 INDEX 开始的一页数据，结果回到本界面
     */
    public abstract void getNetworkData();

    @Override
    public void onRefresh(RefreshLayout layout) {
        mRefreshing = true;
        INDEX = 0;
        getNetworkData();
    }

    @Override
    public void onLoadMore(RefreshLayout layout) {
        mRefreshing = false;
        getNetworkData();
    }

    @Override
    public void onSuccess(int tag, Object obj) {
        finishLoading();
        // A null reply, for example one with no return element, leaves INDEX and the list
        // unchanged.
        if (obj == null) {
            ToastUtil.showShort(this, "获取数据失败");
            return;
        }
        // parseData must return a list, never null, because size() is called on it. Example: a
        // refresh gets 20 items and INDEX becomes 20; a load-more gets 20 more and INDEX becomes
        // 40; a further load-more gets none and shows the all-loaded message.
        List list = parseData(obj.toString());
        INDEX += list.size();
        if (mRefreshing) {
            mAdapter.setItems(list);
            if (list.isEmpty()) {
                ToastUtil.showShort(this, "当前没有数据");
            }
        } else {
            mAdapter.addItems(list);
            if (list.isEmpty()) {
                ToastUtil.showShort(this, "已加载全部数据");
            }
        }
    }

    @Override
    public void onError(int tag, int errorType) {
        // INDEX is not changed on error, so the next load-more asks for the same page again.
        finishLoading();
        ToastUtil.showShort(this, "服务器错误");
    }

    private void finishLoading() {
        if (mRefreshing) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }
}
