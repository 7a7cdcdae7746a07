/*
 * Searches sites by keyword and area and lists them ten at a time. A tap opens a site's details
 * or, when isSiteSelectedMode is set, returns the tapped site to the caller. Every query path
 * calls getSiteList with this activity as the callback: the first load, submit, pull-to-refresh,
 * load-more, an area pick and clearing the keyword. onSuccess handles request code 1004 by
 * replacing or appending adapter items, and mRefreshOrLoadMoreState, set before each request,
 * tells it which to do. The static INDEX holds the offset for the next load-more.
 */
package com.renmevex.sipc.ui.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikepenz.materialize.util.KeyboardUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.renmevex.sipc.R;
import com.renmevex.sipc.api.SiteService;
import com.renmevex.sipc.base.BaseActivity;
import com.renmevex.sipc.common.ApiAsyncTask;
import com.renmevex.sipc.data.bean.login.UserInfoBean;
import com.renmevex.sipc.data.site.SiteSearchList;
import com.renmevex.sipc.data.site.SiteSearchedItem;
import com.renmevex.sipc.ui.adapter.SiteSearchAdapter;
import com.renmevex.sipc.ui.adapter.base.BaseRecyclerAdapter;
import com.renmevex.sipc.ui.custom.TitleBar;
import com.renmevex.sipc.util.DialogUtils;
import com.renmevex.sipc.util.GsonUtils;
import com.renmevex.sipc.util.InputLimitUtils;
import com.renmevex.sipc.util.LogUtils;
import com.renmevex.sipc.util.ToastUtil;
import com.renmevex.sipc.util.UserUtils;

import java.util.List;

/**
 * Acts as its own listener for text, clicks, keys, touches, paging, API results and item taps, so
 * every handler works on the same fields below.
 */
public class SiteQueryActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        View.OnKeyListener, View.OnTouchListener, OnRefreshLoadMoreListener, ApiAsyncTask.ResultCallback, BaseRecyclerAdapter.OnItemClickListener {

    private String TAG = "SiteQueryActivity";
    private TitleBar mTitleBar;
    /**
     * Offset of the next page. Each site-list response adds its item count, and every request for
     * the first page resets it to 0.
     */
    private static int INDEX = 0;
    private RecyclerView mRvSiteSimple;
    private SiteSearchAdapter mSiteSimpleAdapter;
    private EditText mEt_keyword;
    private String area;
    private String keyword;
    private ImageView iv_empty;
    private SmartRefreshLayout mRefreshLayout;
    private TextView mEt_seclect;//地区
    private ImageView mIv_select;
    private ImageView mQuery;//查询图标
    /**
     * Read when the title is set and when an item is tapped; being static it is shared by all
     * instances, and onDestroy resets it to false.
     */
    public static boolean isSiteSelectedMode = false;
    /**
     * Area filter sent with searches: filled from the area picker's full result, or from the
     * displayed area while still empty; once non-empty it is reused until the picker returns
     * another value.
     */
    private String tagNames;
    /**
     * True when the pending request is for the first page (replace the list, finish the refresh),
     * false for load-more (append, finish the load-more).
     */
    private boolean mRefreshOrLoadMoreState = true;
    private int mQueryState = 1;//mEt_keyword输入框有值时为1，否则为0

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_search);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        isSiteSelectedMode=false;
        super.onDestroy();
    }

    /**
     * Shows the area from the "areas" extra, or "所有" (all) when the extra is missing or empty,
     * then sets up the list and loads the first page with the current keyword and no area filter.
     */
    private void initData() {
        //设置默认站点查询的地区
        UserInfoBean user = UserUtils.getCurrentUserInfo();
        if (user != null) {
            String tags = user.getTags();
            mEt_seclect.setText(tags);
        }
        String mStringExtra = getIntent().getStringExtra("areas");
        mEt_seclect.setText(TextUtils.isEmpty(mStringExtra) ? "所有" : mStringExtra);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvSiteSimple.setLayoutManager(manager);
        mSiteSimpleAdapter = new SiteSearchAdapter();
        mRvSiteSimple.setAdapter(mSiteSimpleAdapter);
        mSiteSimpleAdapter.setOnItemClickListener(this);

        SiteService siteService = new SiteService(this);
        // Resets the offset before the first request; mRefreshOrLoadMoreState still holds its
        // initial true, so the response replaces the list.
        INDEX = 0;
        siteService.getSiteList(mEt_keyword.getText().toString(), "", 0, 10, this);
        DialogUtils.showProgressbarDialog(this);
    }

    private void initEvent() {
        mEt_keyword.addTextChangedListener(this);
        mEt_keyword.setOnClickListener(this);
        mQuery.setOnClickListener(this);
        mEt_seclect.setOnClickListener(this);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        iv_empty.setOnClickListener(this);
        mEt_keyword.setOnKeyListener(this);
        mQuery.setOnTouchListener(this);
    }

    private void initView() {
        mRvSiteSimple = (RecyclerView) findViewById(R.id.rv_site_simple_list);
        mTitleBar = (TitleBar) findViewById(R.id.tb_site_search);
        if (isSiteSelectedMode) {
            mTitleBar.setTitleText("站点选择");
        }
        mEt_seclect = (TextView) findViewById(R.id.et_seclect);//地区
        mIv_select = (ImageView) findViewById(R.id.iv_address_select);
        // Image tint lists need API 21, so on older devices the icon keeps its own color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mIv_select.setImageTintList( ColorStateList.valueOf(Color.parseColor("#1976D2")));
        }
        mEt_keyword = (EditText) findViewById(R.id.et_keyword);
        iv_empty = (ImageView) findViewById(R.id.iv_empty);
        mQuery = (ImageView) findViewById(R.id.query);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mQuery.setImageTintList( ColorStateList.valueOf(Color.parseColor("#1976D2")));
        }
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        InputLimitUtils.setInputType(mEt_keyword,0, 16);
    }

    private void submit() {
        // The label "所有" means no area filter and is sent as an empty string.
        area = mEt_seclect.getText().toString()
                .equals("所有") ? "" : mEt_seclect.getText().toString();
        // Keeps the picker's value if one is set; otherwise falls back to the displayed area.
        tagNames = TextUtils.isEmpty(tagNames) ? area : tagNames;
        keyword = mEt_keyword.getText().toString().trim();
        // A blank or whitespace-only keyword only shows a toast and sends no request.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.showShort(this, "请输入基站名称");
            return;
        } else {
            DialogUtils.showProgressbarDialog(this);
            // A keyword search is a first page: it replaces the list and restarts the offset.
            mRefreshOrLoadMoreState = true;
            INDEX = 0;
            new SiteService(this).getSiteList(keyword, tagNames, 0, 10, this);
        }
    }


    @Override
    public void onTextChanged(CharSequence mCharSequence, int i, int i1, int i2) {
        if (TextUtils.isEmpty(mCharSequence.toString())) {
            mQueryState=0;
        } else {
            mQueryState=1;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.query:
                // The button is disabled while the click is handled, and it is re-enabled on every
                // path: by the empty-input check for blank text, or after submit for real text.
                mQuery.setEnabled(false);
                if (TextUtils.isEmpty(mEt_keyword.getText().toString().trim())) {
                    ToastUtil.showShort(this, "输入不能为空");
                    mQuery.setEnabled(true);
                }
                // mQueryState is 0 only when the box is empty, which the check above has already
                // reported, so this branch just hides the keyboard.
                if (mQueryState==0){
                    hideSoftInput();
                }else{
                    if(!TextUtils.isEmpty(mEt_keyword.getText().toString().trim())){
                        submit();
                        mQuery.setEnabled(true);
                    }
                }
                break;
            case R.id.iv_empty:
                // Clearing the text also sets mQueryState to 0 through onTextChanged; the refresh
                // then reloads the first page with an empty keyword.
                mEt_keyword.setText("");
                onRefresh(mRefreshLayout);
                break;
            case R.id.et_seclect:
                Intent intent = new Intent(this, TreeSelectActivity.class);
                intent.putExtra(TreeSelectActivity.SHOW_MODE, TreeSelectActivity.TAG_MODE);
                // Request code 1 is the one matched in onActivityResult.
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    private void hideSoftInput() {

        KeyboardUtil.hideKeyboard(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // With no result intent the current area and list stay as they are.
                if (data == null) return;
                tagNames = data.getStringExtra("tag_names");
                if (!TextUtils.isEmpty(tagNames)) {
                    // Only the last dash-separated part is shown, e.g. "A-B-C" shows "C", while
                    // tagNames keeps the full string for the query.
                    String[] units = tagNames.split("-");
                    mEt_seclect.setText(units[units.length - 1]);
                    onRefresh(mRefreshLayout);
                }
                break;
        }
    }


    @Override
    public void onSuccess(int mRequestCode, Object mObject) {
        LogUtils.d(TAG + "/dbg/", "onSuccess: obj =" + mObject.toString());

        DialogUtils.dismissDialog();

        if (mRequestCode == 1004) {
            SiteSearchList siteSearchList = GsonUtils.string2Object(mObject.toString(), SiteSearchList.class);
            List<SiteSearchedItem> mSites = siteSearchList.getSites();

            // Advances the offset by the items received: a first page of 10 gives INDEX 10, and a
            // following page of 3 makes it 13 for the next load-more.
            INDEX += mSites.size();
            // An empty page shows this toast in both modes.
            if (mSites.size() <= 0) {
                ToastUtil.showShort(this, "当前没有数据");
            }
            if (mRefreshOrLoadMoreState) {//true刷新
                mSiteSimpleAdapter.setItems(mSites);
                mSiteSimpleAdapter.notifyDataSetChanged();
                mRefreshLayout.finishRefresh();
            } else {
                mSiteSimpleAdapter.addItems(mSites);
                mRefreshLayout.finishLoadMore();
                // In load-more mode an empty page also tells the user that the end of the list was
                // reached.
                if (mSites.size() <= 0) {
                    ToastUtil.showShort(this, "已加载完全部数据");
                }
            }

        }
    }

    @Override
    public void onError(int mRequestCode, int mStatusCode) {
        LogUtils.d(TAG + "/dbg/", "onError: statusCode =" + mStatusCode);
        DialogUtils.showErrorDialog(this, R.string.tip_loading_fail);
        // Ends the indicator that the failed request started, as onSuccess does.
        if (mRefreshOrLoadMoreState) {
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onItemClick(View view, int i) {
        SiteSearchedItem mSimpleSite = mSiteSimpleAdapter.getItem(i);
        // When getItem gives null for the position, the tap only shows a toast.
        if (mSimpleSite == null) {
            ToastUtil.showShort(this, "没有详细数据提供");
            return;
        }
        // In selection mode the whole site object goes back with RESULT_OK and the activity
        // closes; otherwise only the site id is passed to the details screen.
        if (isSiteSelectedMode) {
            Intent mIntent = new Intent();
            mIntent.putExtra("site", mSimpleSite);
            setResult( BaseActivity.RESULT_OK,mIntent);
            finish();
        } else {
            int mSiteId = mSimpleSite.getSiteId();
            Intent mIntent = new Intent(this, SiteDetailsActivityNew.class);
            mIntent.putExtra("site_id", mSiteId);
            startActivity(mIntent);
        }

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Builds the same filters as onRefresh but asks for the page starting at INDEX and marks
        // the request as load-more, so the response is appended.
        area = mEt_seclect.getText().toString()
                .equals("所有") ? "" : mEt_seclect.getText().toString().trim();
        keyword = mEt_keyword.getText().toString().trim();
        tagNames = TextUtils.isEmpty(tagNames) ? area : tagNames;
        mRefreshOrLoadMoreState = false;
        new SiteService(this).getSiteList(keyword, tagNames, INDEX, 10, this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        area = mEt_seclect.getText().toString()
                .equals("所有") ? "" : mEt_seclect.getText().toString().trim();
        keyword = mEt_keyword.getText().toString().trim();
        tagNames = TextUtils.isEmpty(tagNames) ? area : tagNames;
        mRefreshOrLoadMoreState = true;
        // Resets the offset and requests the first page; it is also called directly after clearing
        // the keyword and after an area pick.
        INDEX = 0;
        new SiteService(this).getSiteList(keyword, tagNames, 0, 10, this);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        //判断是否是“回车键”
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            submit();
        }
        // Returning false leaves the key to the EditText's default handling; only the key-down
        // half of Enter submits, so one press sends one request.
        return false;
    }

    @Override
    public void afterTextChanged(Editable mEditable) {

    }

    @Override
    public void beforeTextChanged(CharSequence mCharSequence, int i, int i1, int i2) {

    }

    /**
     * 按下查询图标时切换图标着色
     */
    @Override
    public boolean onTouch(View view, MotionEvent mMotionEvent) {
        // Red while pressed and blue again on release; returning false lets the tap still reach
        // onClick.
        switch (view.getId()){
            case R.id.query:
                if (mMotionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mQuery.setImageTintList( ColorStateList.valueOf(Color.parseColor("#DD3F3F")));
                    }
                } else if (mMotionEvent.getAction() == MotionEvent.ACTION_UP){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mQuery.setImageTintList( ColorStateList.valueOf(Color.parseColor("#1976D2")));
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }
}
