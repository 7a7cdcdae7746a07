/*
 * Shows a paged list of operation log entries for the site given by the "site_id" extra, using a
 * pull-to-refresh layout that calls onRefresh and onLoadMore. Both ask OperationService for up to
 * ten entries starting at an offset. The reply comes back to onSuccess under tag 5001, where
 * mRefreshOrLoadMoreState decides whether the page replaces the adapter's list or extends it.
 * Tapping an entry opens OperateLogDetailActivity with that entry as a Serializable extra.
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
import com.renmevex.sipc.api.OperationService;
import com.renmevex.sipc.base.BaseActivity;
import com.renmevex.sipc.common.ApiAsyncTask;
import com.renmevex.sipc.data.operator.OperationList;
import com.renmevex.sipc.ui.adapter.OperationListAdapter;
import com.renmevex.sipc.ui.adapter.base.BaseRecyclerAdapter;
import com.renmevex.sipc.util.GsonUtils;
import com.renmevex.sipc.util.LogUtils;
import com.renmevex.sipc.util.ToastUtil;

import java.util.List;

/**
 * 功能描述：操作列表
 */


public class OperateListActivity<T extends BaseRecyclerAdapter> extends BaseActivity implements OnRefreshLoadMoreListener, ApiAsyncTask.ResultCallback, BaseRecyclerAdapter.OnItemClickListener {
    private static final String TAG = "OperateListActivity";
    private RecyclerView mRvOperateLog;
    private OperationListAdapter mOperateListItemAdapter;
    private static final int LOADMORE_NUMBER = 10;
    /**
     * Static, so the offset is shared by every instance of this screen; onRefresh resets it to 0,
     * and each reply adds the number of entries it received.
     */
    private static int INDEX = 0;
    /**
     * True while the last request was a refresh and false while it was a load-more; it is set
     * before each request and read when the reply or error arrives.
     */
    private boolean mRefreshOrLoadMoreState = true;
    private SmartRefreshLayout mRefreshLayout;
    private int mSiteId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_operate);
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        mOperateListItemAdapter.setOnItemClickListener(this);
    }

    private void initData() {
        mOperateListItemAdapter = new OperationListAdapter();
        mRvOperateLog.setLayoutManager(new LinearLayoutManager(this));
        mRvOperateLog.setItemAnimator(new DefaultItemAnimator());
        mRvOperateLog.setAdapter(mOperateListItemAdapter);
        // Without the extra, the site id is 0.
        mSiteId = getIntent().getIntExtra("site_id", 0);
    }

    private void initView() {
        mRvOperateLog = findViewById(R.id.rv_operate_log);
        mRefreshLayout = findViewById(R.id.refresh_layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the detail screen, so the list reloads
        // from its first page; null is passed because onRefresh never reads its argument.
        onRefresh(null);
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(this, OperateLogDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("item_operate", mOperateListItemAdapter.getItem(position));
        intent.putExtras(bundle);
        startActivity(intent);
    }


    @Override
    public void onSuccess(int tag, Object obj) {
        if (obj == null) {
            ToastUtil.showShort(this,"获取数据失败");
            return;
        }
        LogUtils.d("OperateListActivity: jdoe","onSuccess: obj = " + obj.toString());
        switch (tag) {
            case 5001:
                OperationList body = GsonUtils.string2Object(obj.toString(), OperationList.class);
                List<OperationList.OperatiionItem> operatiionItemList = body.getList();
                // For example, a refresh that returns 10 entries sets INDEX to 10. The next
                // load-more asks from offset 10 and gets 4, giving 14. A further load-more that
                // gets 0 leaves 14 and shows the all-loaded toast.
                INDEX +=  operatiionItemList.size();
                if(operatiionItemList.size() <= 0){
                    ToastUtil.showShort(this,"当前没有数据");
                }
                if (mRefreshOrLoadMoreState) {
                    // A refresh replaces the whole list, while a load-more appends to it.
                    mOperateListItemAdapter.setItems(operatiionItemList);
                    mOperateListItemAdapter.notifyDataSetChanged();
                    mRefreshLayout.finishRefresh();
                } else {
                    mOperateListItemAdapter.addItems(operatiionItemList);
                    mRefreshLayout.finishLoadMore();
                    if(operatiionItemList.size() <= 0){
                        ToastUtil.showShort(this,"已加载全部数据");
                    }
                }
                break;

        }
    }

    @Override
    public void onError(int tag, int errorType) {
        ToastUtil.showShort(this,"服务器错误");
        // Ends the indicator that the failed request started, as onSuccess does.
        if (mRefreshOrLoadMoreState) {
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        mRefreshOrLoadMoreState = false;
        OperationService operationService = new OperationService(this);
        // Asks for the next ten entries, starting at the current INDEX.
        operationService.getOperationList("",mSiteId,"",INDEX,LOADMORE_NUMBER,this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        mRefreshOrLoadMoreState = true;
        INDEX = 0;
        OperationService operationService = new OperationService(this);
        operationService.getOperationList("",mSiteId,"",0,LOADMORE_NUMBER,this);
    }

}
