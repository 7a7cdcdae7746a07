/*
 * Lists smart locks page by page, filtered by an area label and a typed keyword, with
 * pull-to-refresh and load-more. initData sends the first, unfiltered request. onRefresh restarts
 * from offset 0 and onLoadMore continues from INDEX; both set mRefreshOrLoadmoreState so that
 * onSuccess knows whether to replace or append the parsed items. The area label is picked in
 * TreeSelectActivity and read back in onActivityResult, which reloads the list. Tapping a row
 * opens SmartLockDetailActivity for that lock's uuid.
 */
package com.renmevex.sipc.ui.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.renmevex.sipc.R;
import com.renmevex.sipc.api.SmartLockService;
import com.renmevex.sipc.base.BaseActivity;
import com.renmevex.sipc.common.ApiAsyncTask;
import com.renmevex.sipc.data.bean.login.UserInfoBean;
import com.renmevex.sipc.data.smartLock.SmartLockSearchList;
import com.renmevex.sipc.data.smartLock.SmartLockSearchedItem;
import com.renmevex.sipc.ui.adapter.base.BaseRecyclerAdapter;
import com.renmevex.sipc.ui.adapter.SmartLockAdapter;
import com.renmevex.sipc.util.DialogUtils;
import com.renmevex.sipc.util.GsonUtils;
import com.renmevex.sipc.util.InputLimitUtils;
import com.renmevex.sipc.util.LogUtils;
import com.renmevex.sipc.util.ToastUtil;
import com.renmevex.sipc.util.UserUtils;

import java.util.List;

public class SmartLockQueryActivity extends BaseActivity implements View.OnClickListener,
        View.OnKeyListener, View.OnTouchListener, OnRefreshLoadMoreListener, ApiAsyncTask.ResultCallback,
        BaseRecyclerAdapter.OnItemClickListener {

    private TextView tv_select;
    private ImageView iv_select;
    private EditText et_keyword;
    private ImageView iv_empty;
    private ImageView iv_query;
    private String TAG = SmartLockQueryActivity.class.getSimpleName();
    private SmartLockService smartLockManager;
    private RecyclerView rv_smartLockSimpleList;
    private SmartLockAdapter mSmartLockSimpleAdapter;

    private boolean isSiteSelectedMode = false;

    private SmartRefreshLayout mRefreshLayout;

    /**
     * True when the request in flight came from a refresh, or from the first load in initData, so
     * onSuccess replaces the list and ends the refresh indicator. onLoadMore sets it false so the
     * reply is appended instead. onError reads it to end the matching indicator.
     */
    private boolean mRefreshOrLoadmoreState = true;
    /**
     * Page size sent with every list request, including the first one in initData.
     */
    private static final int LOAD_MORE_NUMBER = 10;
    /**
     * Offset of the next page, equal to the number of items already loaded. It is static, so one
     * value is shared by every instance of this screen. The first page and onRefresh set it back
     * to 0.
     */
    private static int INDEX = 0;
    /**
     * Request filters, recomputed from the views at the start of each onRefresh and onLoadMore
     * call.
     */
    private String area, tagNames, keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_lock_query);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        tv_select = (TextView) findViewById(R.id.et_seclect);
        iv_select = (ImageView) findViewById(R.id.iv_address_select);
        et_keyword = (EditText) findViewById(R.id.et_keyword);
        iv_empty = (ImageView) findViewById(R.id.iv_empty);
        iv_query = (ImageView) findViewById(R.id.iv_query);
        rv_smartLockSimpleList = (RecyclerView) findViewById(R.id.rv_smart_lock_simple_list);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);


        // Image tint lists exist only from API 21, so older devices keep the icons' own colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iv_select.setImageTintList(ColorStateList.valueOf(Color.parseColor("#1976D2")));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iv_query.setImageTintList(ColorStateList.valueOf(Color.parseColor("#1976D2")));
        }

        InputLimitUtils.setInputType(et_keyword, 0, 16);

    }

    private void initData() {
        // The label starts as the current user's tags, but the first request below still sends an
        // empty area and keyword, so the initial list is unfiltered.
        UserInfoBean userInfoBean = UserUtils.getCurrentUserInfo();
        if (userInfoBean != null) {
            String tags = userInfoBean.getTags();
            tv_select.setText(tags);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_smartLockSimpleList.setLayoutManager(linearLayoutManager);
        mSmartLockSimpleAdapter = new SmartLockAdapter();

        mSmartLockSimpleAdapter.setOperateVisible(false);
        rv_smartLockSimpleList.setAdapter(mSmartLockSimpleAdapter);

        // Dismissed in onSuccess once the reply arrives.
        DialogUtils.showProgressbarDialog(this);

        // The reset matters because INDEX is static and may still hold the count from an earlier
        // instance of this screen.
        INDEX = 0;
        // mRefreshOrLoadmoreState is still at its default true here, so onSuccess treats this
        // first page as a refresh and replaces the adapter's empty list.
        new SmartLockService(this).getSmartLockList("", "", 0, 0, LOAD_MORE_NUMBER, this);
    }

    private void initEvent() {
        tv_select.setOnClickListener(this);
        iv_empty.setOnClickListener(this);
        iv_query.setOnClickListener(this);
        et_keyword.setOnKeyListener(this);
        // The touch listener only changes the tint and returns false, so the click listener above
        // still receives the tap.
        iv_query.setOnTouchListener(this);
        mSmartLockSimpleAdapter.setOnItemClickListener(this);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
    }

    private void submit() {

        // validate
        String smartLockName = et_keyword.getText().toString().trim();
        if (TextUtils.isEmpty(smartLockName)) {
            ToastUtil.showShort(this, "请输入设备名称");
        }

        // onRefresh reads the keyword from the field itself, so submit passes nothing on. The
        // dialog is closed by onSuccess.
        DialogUtils.showProgressbarDialog(this);
        onRefresh(mRefreshLayout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 is the one onClick uses when opening TreeSelectActivity for the area
        // label. The result code is not checked, only whether data came back.
        switch (requestCode) {
            // 标签
            case 1:
                if (data == null) {
                    // A picker closed without setResult, for example by its back button, delivers
                    // null data, and the label stays as it was.
                    return;
                }

                // 树形控件返回的数据，以-分隔
                String text = data.getStringExtra("tag_names");
                if (!TextUtils.isEmpty(text)) {
                    String[] split = text.split("-");
                    // Only the last segment is shown, e.g. "A-B-C" becomes "C", and that text
                    // becomes the area filter in the onRefresh that follows.
                    tv_select.setText(split[split.length - 1]);
                    onRefresh(mRefreshLayout);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_query:
                // The button is disabled while the field is checked and enabled again in either
                // branch. Because submit only starts an asynchronous request, the button is
                // enabled again before the reply arrives.
                iv_query.setEnabled(false);
                if (TextUtils.isEmpty(et_keyword.getText().toString().trim())) {
                    ToastUtil.showShort(this, "输入不能为空");
                    iv_query.setEnabled(true);
                }
                if (!TextUtils.isEmpty(et_keyword.getText().toString().trim())) {
                    submit();
                    iv_query.setEnabled(true);
                }
                break;
            case R.id.iv_empty:
                // Clearing the keyword and refreshing reloads the list with only the area filter
                // applied.
                et_keyword.setText("");
                onRefresh(mRefreshLayout);
                break;
            case R.id.et_seclect:

                // TAG_MODE makes the picker show the tag tree; its reply arrives in
                // onActivityResult under request code 1.
                Intent intent1 = new Intent(this, TreeSelectActivity.class);
                intent1.putExtra(TreeSelectActivity.SHOW_MODE, TreeSelectActivity.TAG_MODE);
                startActivityForResult(intent1, 1);
                break;
        }

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            submit();
        }
        // Returning false leaves the key event unconsumed, so the EditText still gets its normal
        // handling after submit is called.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.iv_query:
                // Tints the icon while pressed and restores the initView tint on release.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        iv_query.setImageTintList(ColorStateList.valueOf(Color.parseColor("#DD3F3F")));
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        iv_query.setImageTintList(ColorStateList.valueOf(Color.parseColor("#1976D2")));
                    }
                }
                break;
        }
        return false;
    }

    // 加载更多
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // -- 请求参数 --
        area = tv_select.getText().toString().equals("所有") ? "" : tv_select.getText().toString().trim();
        // area is the label text, or empty when the label reads "所有" (all), matching the empty
        // area initData sends. tagNames takes the area only while it is still empty, so after the
        // first call it keeps that first value.
        tagNames = TextUtils.isEmpty(tagNames) ? area : tagNames;

        keyword = et_keyword.getText().toString().trim();
        // Set before the request so the reply is appended. INDEX is not reset, so the offset is
        // the count of items loaded so far, e.g. 10 after one full page, then 14 if the next reply
        // held 4.
        mRefreshOrLoadmoreState = false;
        new SmartLockService(this)
                .getSmartLockList(area, keyword, 0, INDEX, LOAD_MORE_NUMBER, this);
    }

    // 下拉刷新
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // -- 请求参数 --
        area = tv_select.getText().toString().equals("所有") ? "" : tv_select.getText().toString().trim();
        tagNames = TextUtils.isEmpty(tagNames) ? area : tagNames;

        keyword = et_keyword.getText().toString().trim();
        mRefreshOrLoadmoreState = true;
        // Reset before sending so the reply starts the list again at offset 0; onSuccess then
        // advances INDEX by the reply's size.
        INDEX = 0;
        new SmartLockService(this)
                .getSmartLockList(area, keyword, 0, INDEX, LOAD_MORE_NUMBER, this);
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes the adapter's current items, which the last refresh replaced and later
        // load-mores extended.
        SmartLockSearchedItem item = mSmartLockSimpleAdapter.getItem(position);
        String device_id = item.getUuid();

        Intent intent = new Intent(SmartLockQueryActivity.this, SmartLockDetailActivity.class);
        // The detail screen receives the lock's uuid under the key device_id.
        intent.putExtra("device_id", device_id);
        startActivity(intent);
    }

    @Override
    public void onSuccess(int requestCode, Object response) {
        LogUtils.d(TAG + "/lpq/", "onSuccess: obj =" + response.toString());

        // The progress dialog is dismissed for any request code before the reply is parsed.
        DialogUtils.dismissDialog();
        switch (requestCode) {
            case 14001:
                SmartLockSearchList smartLockList = GsonUtils.string2Object(response.toString(), SmartLockSearchList.class);
                List<SmartLockSearchedItem> list = smartLockList.getSmartLocks();

                // The offset grows before replace or append is chosen, so after a refresh
                // returning 10 items the next load-more asks from offset 10.
                INDEX += list.size();

                // An empty page gives this toast on both refresh and load-more; load-more also
                // shows the all-loaded toast below.
                if (list.size() <= 0) {
                    ToastUtil.showShort(this, "当前没有数据");
                }

                // 下拉刷新
                if (mRefreshOrLoadmoreState) {
                    mSmartLockSimpleAdapter.setItems(list);
                    // setItems is followed by an explicit notify so the list is redrawn with the
                    // new contents.
                    mSmartLockSimpleAdapter.notifyDataSetChanged();

                    mRefreshLayout.finishRefresh();
                } else {
                    mSmartLockSimpleAdapter.addItems(list);
                    mRefreshLayout.finishLoadMore();

                    if (list.size() <= 0) {
                        ToastUtil.showShort(this, "已加载完全部数据");
                    }
                }

                break;
        }
    }

    @Override
    public void onError(int requestCode, int statusCode) {
        LogUtils.d(TAG + "/lpq/", "onError: statusCode =" + statusCode);
        DialogUtils.showErrorDialog(this, R.string.tip_loading_fail);
        // Ends the indicator that the failed request started, as onSuccess does.
        if (mRefreshOrLoadmoreState) {
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

}
