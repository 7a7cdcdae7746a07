/*
 * Device search screen that can also act as a picker. On open it loads the first page of devices
 * for the user's tag area and the siteId extra. Keyword search, area selection through
 * TreeSelectActivity, pull-to-refresh and load-more all call BlcsApi.listDevices with tag names,
 * keyword, siteId, the offset INDEX and a page size of 10. Replies reach onSuccess; show parses
 * the JSON and advances INDEX, and refreshOrLoadMore replaces or appends rows according to
 * mRefreshOrLoadMoreState, which the last onRefresh or onLoadMore set. The static
 * isBlcSelectedMode decides whether tapping a row returns that device as the result or opens
 * BoxDeviceDetailActivity.
 */
package com.renmevex.sipc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.renmevex.sipc.api.BlcsApi;
import com.renmevex.sipc.base.BaseActivity;
import com.renmevex.sipc.common.ApiAsyncTask;
import com.renmevex.sipc.data.bean.login.UserInfoBean;
import com.renmevex.sipc.data.blcs.DeviceSearchItem;
import com.renmevex.sipc.data.blcs.DeviceSearchItemList;
import com.renmevex.sipc.ui.adapter.DeviceSimpleAdapter;
import com.renmevex.sipc.ui.custom.TitleBar;
import com.renmevex.sipc.util.DialogUtils;
import com.renmevex.sipc.util.GsonUtils;
import com.renmevex.sipc.util.InputLimitUtils;
import com.renmevex.sipc.util.LogUtils;
import com.renmevex.sipc.util.ToastUtil;
import com.renmevex.sipc.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备搜索界面
 */
public class DeviceQueryActivity extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnKeyListener,
        View.OnTouchListener, OnRefreshLoadMoreListener, ApiAsyncTask.ResultCallback, DeviceSimpleAdapter.OnItemClickListener {

    /**
     * Static, so it is shared by every instance; OnItemClick reads it and onDestroy clears it.
     */
    public static boolean isBlcSelectedMode = false;
    private static final String TAG = "DeviceQueryActivity";

    private EditText etKeyword;
    private TextView etSeclect;
    private ImageView iv_empty;
    private ImageView query;
    private TitleBar tbSiteSearch;
    private ImageView mIv_select;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView rvDeviceSimpleList;
    /**
     * Wraps mDeviceSearchItemList itself, so changes to that list followed by notifyDataSetChanged
     * are what update the screen.
     */
    private DeviceSimpleAdapter mDeviceSimpleInfoAdapter;
    private List<DeviceSearchItem> mDeviceSearchItemList;

    /**
     * true means the next reply replaces the rows; false means it is appended.
     */
    private boolean mRefreshOrLoadMoreState = true;//刷新或者加载更多操作中的一个，默认是刷新的搜索
    /**
     * Set by onTextChanged: 0 when the keyword box is empty, 1 otherwise; read by the query
     * button.
     */
    private int mQueryState = 1; //1表示第一次搜索或者继续搜索，0表示一选中搜索

    private String area;
    private String tagNames;
    /**
     * area, tagNames and keyword are worked out again from the widgets on every refresh and
     * load-more.
     */
    private String keyword;
    private String areaId;
    private int siteId;
    /**
     * Offset of the next page, static and so shared across instances. show adds each non-empty
     * page's size to it, e.g. two pages of 10 give 20, so the next load more starts at 20. The
     * first page, a refresh, back press or title back resets it to 0.
     */
    private static int INDEX = 0;
    /**
     * Page size for every listDevices request.
     */
    private static final int LOAD_MORE_NUMBER = 10;

    private BlcsApi blcsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_query);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        // Cleared so a later instance starts in browse mode unless the flag is set again.
        isBlcSelectedMode = false;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Resets the shared offset so the next search starts from the first page.
        INDEX = 0;
    }

    private void initView() {
        tbSiteSearch = findViewById(R.id.tb_site_search);
        etSeclect = findViewById(R.id.et_seclect);
        mIv_select = findViewById(R.id.iv_address_select);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setImageTintList exists only from API 21, so older devices keep the untinted icon.
            mIv_select.setImageTintList(ColorStateList.valueOf(Color.parseColor("#1976D2")));
        }
        etKeyword = findViewById(R.id.et_keyword);

        iv_empty = findViewById(R.id.iv_empty);
        query = findViewById(R.id.query);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            query.setImageTintList(ColorStateList.valueOf(Color.parseColor("#1976D2")));
        }


        mRefreshLayout = findViewById(R.id.refresh_layout);

        rvDeviceSimpleList = findViewById(R.id.rv_device_simple_list);

        InputLimitUtils.setInputType(etKeyword, 0, 16);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        blcsManager = new BlcsApi(this);

        UserInfoBean userInfo = UserUtils.getCurrentUserInfo();
        // The user's tags are both shown as the area and used as the area filter of the first
        // request.
        if (userInfo != null) {
            String tag = userInfo.getTags();
            etSeclect.setText(tag);
            areaId = userInfo.getTags();
        }

        //获取站点id
        siteId = getIntent().getIntExtra("siteId", 0);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        rvDeviceSimpleList.setLayoutManager(layoutManager);
        // The adapter is given this list instance, so it must be cleared and filled in place,
        // never replaced.
        mDeviceSearchItemList = new ArrayList<>();
        mDeviceSimpleInfoAdapter = new DeviceSimpleAdapter(this, mDeviceSearchItemList);
        // setShowOperate(false) is passed to the adapter before it is attached.
        mDeviceSimpleInfoAdapter.setShowOperate(false);
        rvDeviceSimpleList.setAdapter(mDeviceSimpleInfoAdapter);
        mDeviceSimpleInfoAdapter.setOnItemClickListener(this);

        //初始搜索数据
        INDEX = 0;
        // First page at literal offset 0; mRefreshOrLoadMoreState starts true, so the reply
        // replaces the empty list.
        blcsManager.listDevices(areaId, etKeyword.getText().toString().trim(),
                siteId, 0, LOAD_MORE_NUMBER, this);
    }

    private void initEvent() {
        etKeyword.addTextChangedListener(this);
        iv_empty.setOnClickListener(this);

        query.setOnClickListener(this);
        etSeclect.setOnClickListener(this);

        //事件监听 加载更多 刷新
        mRefreshLayout.setOnRefreshLoadMoreListener(this);

        etKeyword.setOnKeyListener(this);
        // Touch is used only to tint the icon; onTouch returns false, so the click still reaches
        // onClick.
        query.setOnTouchListener(this);

        tbSiteSearch.setOnBackClickListener(new TitleBar.OnBackClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar back resets INDEX, as the hardware back does.
                INDEX = 0;
                finish();
            }
        });
    }

    /**
     * 提交表单
     */
    private void submit() {
        // Holds the trimmed keyword, which must not be empty.
        String deviceId = etKeyword.getText().toString().trim();
        if (TextUtils.isEmpty(deviceId)) {
            ToastUtil.showShort(this, "请输入设备关键字");
            return;
        }

        // The progress dialog is dismissed in onSuccess or replaced by the error dialog in
        // onError.
        DialogUtils.showProgressbarDialog(this);
        // onRefresh ignores its argument, so null is accepted.
        onRefresh(null);
    }

    /**
     * 响应成功后，获取返回数据
     */
    @Override
    public void onSuccess(int requestCode, Object obj) {
        LogUtils.d("DeviceQueryActivity/dev/", "onSuccess: obj = " + obj.toString());
        DialogUtils.dismissDialog();
        // Only request 4009 updates the list. Any other code just dismisses the dialog.
        if (requestCode == 4009) {
            //显示加载的数据
            show(obj);
        }
    }

    /**
     * 响应失败后，弹出失败提示
     */
    @Override
    public void onError(int action, int errorCode) {
        LogUtils.d("DeviceQueryActivity/dev/", "onError: statusCode = " + errorCode);
        DialogUtils.showErrorDialog(this, R.string.tip_loading_fail);
        // Ends the indicator that the failed request started, as onSuccess does.
        if (mRefreshOrLoadMoreState) {
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    /**
     * 显示回复的操作数据
     */
    private void show(Object obj) {
        //获取设备信息列表
        if (obj == null) {
            return;
        }

        // The reply object's string form is parsed as JSON.
        DeviceSearchItemList simpleInfo = GsonUtils.string2Object(obj.toString(),
                DeviceSearchItemList.class);
        //数据进行刷新
        List<DeviceSearchItem> searchItemList = null;
        if (simpleInfo != null && simpleInfo.getDeviceList() != null
                && simpleInfo.getDeviceList().size() > 0) {
            searchItemList = simpleInfo.getDeviceList();
            // For example, INDEX 0 plus a page of 10 gives 10, so the next load-more asks from
            // offset 10.
            INDEX += searchItemList.size();
        }

        if (searchItemList == null) {
            // An empty list instead of null lets refreshOrLoadMore show its empty-result toast.
            refreshOrLoadMore(new ArrayList<DeviceSearchItem>());
        } else {
            refreshOrLoadMore(searchItemList);
        }
    }

    /**
     * 刷新或者添加到数据列表中
     *
     * @param list 回复的数据
     */
    public void refreshOrLoadMore(List<DeviceSearchItem> list) {

        if (mRefreshOrLoadMoreState) {
            // On refresh, an empty reply keeps the old rows and only shows a toast.
            if (list.size() != 0) {
                mDeviceSearchItemList.clear();
                mDeviceSearchItemList.addAll(list);
                mDeviceSimpleInfoAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showShort(DeviceQueryActivity.this, "没有相关设备");
            }
            //刷新数据，状态
            mRefreshLayout.finishRefresh();
        } else {
            // On load-more, rows are always appended; an empty page changes nothing but the toast.
            mDeviceSearchItemList.addAll(list);
            mDeviceSimpleInfoAdapter.notifyDataSetChanged();
            mRefreshLayout.finishLoadMore();
            //不再上拉加载更多数据
            if (list.size() <= 0) {
                ToastUtil.showShort(this, "已加载全部数据");
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //输入框内容是否为空时
        if (TextUtils.isEmpty(s.toString())) {
            // Clearing the box, including the empty-button path through setText(""), sets state 0.
            mQueryState = 0;
        } else {
            mQueryState = 1;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_seclect:
                Intent intentSelect = new Intent(this, TreeSelectActivity.class);
                intentSelect.putExtra(TreeSelectActivity.SHOW_MODE, TreeSelectActivity.TAG_MODE);
                // Request code 1 is the one onActivityResult handles.
                startActivityForResult(intentSelect, 1);
                break;

            case R.id.iv_empty:
                etKeyword.setText("");
                //刷新界面
                onRefresh(mRefreshLayout);
                break;

            case R.id.query:
                // The button is disabled while the click is handled and enabled again on empty
                // input or after submit.
                query.setEnabled(false);
                if (TextUtils.isEmpty(etKeyword.getText().toString().trim())) {
                    ToastUtil.showShort(this, "输入不能为空");
                    query.setEnabled(true);
                }
                if (mQueryState == 0) { //输入为空时
                    // With an empty box, the query button only hides the keyboard.
                    hideSoftInput();
                } else if (!TextUtils.isEmpty(etKeyword.getText().toString().trim())) {
                    submit();
                    query.setEnabled(true);
                }
                break;
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput() {
        LogUtils.d(TAG + ": dev", "hideSoftInput: ");
        com.mikepenz.materialdrawer.util.KeyboardUtil.hideKeyboard(this);
    }

    /**
     * 接收返回选择的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only replies to the area picker started with code 1 are handled; a null Intent means
        // nothing was chosen.
        if (requestCode == 1) {
            if (data == null) {
                return;
            }
            //接受上一个返回的结果
            tagNames = data.getStringExtra("tag_names");
            if (!TextUtils.isEmpty(tagNames)) {
                // The last dash-separated part is shown, e.g. "A-B-C" shows "C", while the full
                // tagNames string is kept as the filter.
                String[] split = tagNames.split("-");
                etSeclect.setText(split[split.length - 1]);
                //刷新界面
                onRefresh(mRefreshLayout);

                // Clears the old rows after the request is sent; the reply fills the list again
                // through refreshOrLoadMore.
                mDeviceSearchItemList.clear();
                //这个很重要，刷新数据集合
                mDeviceSimpleInfoAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        LogUtils.d(TAG + ": dev", "onPointerCaptureChanged: ");
    }

    /**
     * Item项目监听，列表中单个设备点击事件响应
     */
    @Override
    public void OnItemClick(View view, int position) {
        Log.d(TAG + "dev", "OnItemClick: ");
        DeviceSearchItem deviceSearchItem = mDeviceSearchItemList.get(position);

        if (deviceSearchItem == null) {
            ToastUtil.showShort(this, "没有详细数据提供");
        }

        //设备未选择模式，或者选择模式
        if (isBlcSelectedMode) {
            //点击后返回选中的设备
            Intent intent = new Intent();
            // The item goes back to the caller as an extra with RESULT_OK under the key "device".
            intent.putExtra("device", deviceSearchItem);
            //返回数据
            setResult(Activity.RESULT_OK, intent);
            //finish当前activity
            finish();
        } else {
            //显示详细信息
            String deviceId = deviceSearchItem.getDeviceId();
            // In browse mode only the device id is passed, under "device_id".
            Intent intent = new Intent(this, BoxDeviceDetailActivity.class);
            intent.putExtra("device_id", deviceId);
            startActivity(intent);
        }

    }

    /**
     * 加载更多数据
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        //加载更多数据
        area = etSeclect.getText().toString().equals("所有") ? "" : etSeclect.getText().toString().trim();
        // Once tagNames has a value, from the picker or an earlier refresh, it takes priority over
        // the displayed area.
        tagNames = TextUtils.isEmpty(tagNames) ? area : tagNames;
        keyword = etKeyword.getText().toString().trim();
        // Tells refreshOrLoadMore to append the reply instead of replacing the list.
        mRefreshOrLoadMoreState = false;
        BlcsApi blcsApi = new BlcsApi(this);
        // INDEX equals the number of rows loaded so far, so this asks for the page that follows.
        blcsApi.listDevices(tagNames, keyword, siteId, INDEX, LOAD_MORE_NUMBER, this);
    }

    /**
     * 刷新列表初值
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        area = etSeclect.getText().toString().equals("所有") ? "" : etSeclect.getText().toString().trim();
        tagNames = TextUtils.isEmpty(tagNames) ? area : tagNames;
        keyword = etKeyword.getText().toString().trim();
        // A refresh always starts again from offset 0 and replaces the rows.
        INDEX = 0;
        mRefreshOrLoadMoreState = true;
        LogUtils.d(TAG + "/dev/", "tagnames = " + tagNames + "keyword = " + keyword + "siteId = " + siteId);
        BlcsApi blcsApi = new BlcsApi(this);
        blcsApi.listDevices(tagNames, keyword, siteId, INDEX, LOAD_MORE_NUMBER, this);
    }

    /**
     * 搜素软键盘
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // If the event is a key-down event on the "enter" button
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Enter on key-down runs the same empty check and search as the query button.
            submit();
        }
        // Returning false leaves the key event to the EditText's own handling as well.
        return false;
    }

    /**
     * 检测触摸
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        //使用ViewId过滤触摸事件
        if (v.getId() == R.id.query) {
            // Red tint while pressed, back to the normal blue on release.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    query.setImageTintList(ColorStateList.valueOf(Color.parseColor("#DD3F3F")));
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    query.setImageTintList(ColorStateList.valueOf(Color.parseColor("#1976D2")));
                }
            }

        }

        // Not consuming the touch lets the click listener still fire.
        return false;
    }

}
