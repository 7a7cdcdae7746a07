/*
 * Searches hole devices and shows them as a paged list, using WellLidService for every request and
 * this activity as the callback. The first page loads on start, then again after an area is
 * picked, a search is submitted, the keyword is cleared or the list is pulled down. Load-more asks
 * for the next page at the offset kept in INDEX. mRefreshOrLoadmoreState is set just before each
 * request, and onSuccess uses it to replace or append the list and to end the matching indicator.
 * The path picked in TreeSelectActivity, kept in tagNames, becomes the tags filter. Tapping an
 * item opens HoleDetailActivity for that device.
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
import com.renmevex.sipc.api.WellLidService;
import com.renmevex.sipc.base.BaseActivity;
import com.renmevex.sipc.common.ApiAsyncTask;
import com.renmevex.sipc.data.bean.login.UserInfoBean;
import com.renmevex.sipc.data.hole.HoleSearchList;
import com.renmevex.sipc.data.hole.HoleSearchedItem;
import com.renmevex.sipc.ui.adapter.HoleListAdapter;
import com.renmevex.sipc.ui.adapter.base.BaseRecyclerAdapter;
import com.renmevex.sipc.util.DialogUtils;
import com.renmevex.sipc.util.GsonUtils;
import com.renmevex.sipc.util.InputLimitUtils;
import com.renmevex.sipc.util.LogUtils;
import com.renmevex.sipc.util.ToastUtil;
import com.renmevex.sipc.util.UserUtils;

import java.util.List;

/**
 * Search screen for hole devices. It handles taps, the Enter key, press tint on the query icon,
 * refresh and load-more callbacks (registered through mRefreshLayout.setOnRefreshLoadMoreListener in initEvent), request
 * results and item taps.
 */
public class HoleQueryActivity extends BaseActivity implements View.OnClickListener,
        View.OnKeyListener,
        View.OnTouchListener, OnRefreshLoadMoreListener, ApiAsyncTask.ResultCallback, BaseRecyclerAdapter.OnItemClickListener {

    private String TAG = "HoleQueryActivity";

    private TextView tv_select;
    private ImageView iv_select;
    private EditText et_keyword;
    private ImageView iv_empty;
    private ImageView iv_query;
    /**
     * Static, so every instance of this screen shares it and it outlives the activity. Each first
     * page (at start, on a picked area, onRefresh) resets it to 0, and onSuccess adds the number of
     * items received. Example: pages of 10 then 4 leave it at 14, the next load-more offset.
     */
    private static int INDEX = 0;//用来记录当前加载item的position 便于记录加载更多时便于下次加载的开始位置
    /**
     * Sent as the page size in every getWellLidList call here. A page shorter than this does not
     * stop load-more; only an empty page shows the all-loaded toast.
     */
    private static final int LOAD_MORE_NUMBER = 10;// 一次加载多少条数据 ，也是pageSize


    private boolean isSiteSelectedMode = false;//判断当前是否处于选择了场站模式
    private HoleListAdapter mHoleSimpleAdapter;

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView rv_holeSimpleList;

    /**
     * There is a single flag for all requests, so onSuccess and onError treat any response as the
     * reply to the request started most recently.
     */
    private boolean mRefreshOrLoadmoreState = true;//true 为刷新  false 为加载更多

    private WellLidService holeManager;
    private String tagNames;// Full area path picked in TreeSelectActivity; the label shows its last segment.


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_man_hole_cover);
        // The order matters: initEvent puts a listener on mHoleSimpleAdapter, which initData
        // creates, and initData writes to views that initView looks up.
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
        rv_holeSimpleList = (RecyclerView) findViewById(R.id.rv_hole_simple_list);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        // setImageTintList needs API 21, so older devices keep the icon's own colour; onTouch
        // applies the same guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iv_select.setImageTintList(ColorStateList.valueOf(Color.parseColor("#1976D2")));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iv_query.setImageTintList(ColorStateList.valueOf(Color.parseColor("#1976D2")));
        }
        InputLimitUtils.setInputType(et_keyword, 0, 16);
    }

    private void initData() {
        // Without user info the label keeps its layout text. Until an area is picked, refresh and
        // load-more send the label text as tags.
        UserInfoBean currentUserInfo = UserUtils.getCurrentUserInfo();
        if (currentUserInfo != null) {
            String tags = currentUserInfo.getTags();
            tv_select.setText(tags);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_holeSimpleList.setLayoutManager(linearLayoutManager);
        mHoleSimpleAdapter = new HoleListAdapter();
        rv_holeSimpleList.setAdapter(mHoleSimpleAdapter);

        // onSuccess closes this dialog.
        DialogUtils.showProgressbarDialog(this);
        INDEX = 0;
        // The first page has empty tags, an empty keyword and offset 0. The flag still holds its
        // initial true, so the result replaces the list.
        new WellLidService(this).getWellLidList("", "", 0, 0, LOAD_MORE_NUMBER, this);
    }


    private void initEvent() {
        tv_select.setOnClickListener(this);

        iv_empty.setOnClickListener(this);
        iv_query.setOnClickListener(this);
        et_keyword.setOnKeyListener(this);
        iv_query.setOnTouchListener(this);
        mHoleSimpleAdapter.setOnItemClickListener(this);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
    }

    /**
     * Shows the progress dialog and restarts from the first page through onRefresh, which reads
     * the keyword and tags itself.
     */
    private void submit() {
        if (TextUtils.isEmpty(et_keyword.getText().toString().trim())) {
            ToastUtil.showShort(this, "请输入设备名称");
        }
        DialogUtils.showProgressbarDialog(this);
        onRefresh(mRefreshLayout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            //只有requestCode==1才有效
            case 1:
                // With no data, the label, tagNames and the list all stay as they were.
                if (data == null) {
                    return;
                }
                String tag_name = data.getStringExtra("tag_names");
                if (!TextUtils.isEmpty(tag_name)) {
                    // Shows only the last "-" segment but sends the full path. Example: "a-b-c"
                    // shows "c" and sends "a-b-c", as later refresh and load-more do.
                    tagNames = tag_name;
                    String[] tag_names = tag_name.split("-");
                    tv_select.setText(tag_names[tag_names.length - 1]);
                    // The picked area's first page replaces the list and restarts the offset.
                    mRefreshOrLoadmoreState = true;
                    INDEX = 0;
                    // Only the area is sent here; the keyword field is ignored until the next
                    // refresh or load-more.
                    new WellLidService(this).getWellLidList(tag_name, "", 0, 0, LOAD_MORE_NUMBER, this);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_seclect:
                // Opens the area picker in TAG_MODE with request code 1, which onActivityResult
                // handles.
                Intent mIntent = new Intent(this, TreeSelectActivity.class);
                mIntent.putExtra(TreeSelectActivity.SHOW_MODE, TreeSelectActivity.TAG_MODE);
                startActivityForResult(mIntent, 1);
                break;
            case R.id.iv_empty:
                // Clears the keyword, then reloads the first page filtered by tags alone.
                et_keyword.setText("");
                onRefresh(mRefreshLayout);
                break;
            case R.id.iv_query:
                // The button is disabled while the keyword is checked, and both branches enable it
                // again once submit returns.
                iv_query.setEnabled(false);
                if (TextUtils.isEmpty(et_keyword.getText().toString().trim())) {
                    ToastUtil.showShort(this, "输入不能为空");
                    iv_query.setEnabled(true);
                    break;
                }
                if (!TextUtils.isEmpty(et_keyword.getText().toString().trim())) {
                    submit();
                    iv_query.setEnabled(true);
                }
                break;

        }
    }


    /**
     * A request starts only on Enter's ACTION_DOWN, so the matching ACTION_UP does not send a
     * second one. Returning false lets the EditText handle the key as usual.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    submit();
                    break;
                }
        }
        return false;
    }

    /**
     * The tint changes on press and returns on release. Returning false lets the tap still reach
     * onClick.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.iv_query) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    iv_query.setImageTintList(ColorStateList.valueOf(Color.parseColor("#DD3F3F")));
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    iv_query.setImageTintList(ColorStateList.valueOf(Color.parseColor("#1976D2")));
                }
            }
        }
        return false;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Uses the full path picked in onActivityResult, else the trimmed label text, as tags.
        String tags = TextUtils.isEmpty(tagNames) ? tv_select.getText().toString().trim() : tagNames;
        String keyword = et_keyword.getText().toString().trim();
        mRefreshOrLoadmoreState = false;
        // INDEX is the total of all items received since the last first page, so it gives the
        // offset of the next page.
        new WellLidService(this).getWellLidList(tags, keyword, 0, INDEX, LOAD_MORE_NUMBER, this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        String tags = TextUtils.isEmpty(tagNames) ? tv_select.getText().toString().trim() : tagNames;
        String keyword = et_keyword.getText().toString().trim();
        mRefreshOrLoadmoreState = true;
        INDEX = 0;
        // Same request as load-more, but the flag is true and the offset is 0, so the reply
        // replaces the list.
        new WellLidService(this).getWellLidList(tags, keyword, 0, INDEX, LOAD_MORE_NUMBER, this);
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // The adapter item at the tapped position provides the id, which HoleDetailActivity
        // receives as the "device_id" extra.
        HoleSearchedItem searchedItem = mHoleSimpleAdapter.getItem(position);
        String deviceId = searchedItem.getDeviceId();
        Intent it = new Intent(this, HoleDetailActivity.class);
        it.putExtra("device_id", deviceId);
        startActivity(it);
    }

    @Override
    public void onSuccess(int code, Object obj) {
        LogUtils.d(TAG + "/jdoe/", "onSuccess: obj =" + obj.toString());
        DialogUtils.dismissDialog();
        // For any other code the dialog closes and nothing else changes.
        if (code == 13001) {
            HoleSearchList holeSearchList = GsonUtils.string2Object(obj.toString(), HoleSearchList.class);

            List<HoleSearchedItem> holes = holeSearchList.getHoles();
            // INDEX grows before the replace-or-append choice. Example: a refresh returns 10, so
            // INDEX is 10; load-more sends offset 10, gets 4, and INDEX becomes 14.
            INDEX += holes.size();
            // This toast appears for an empty first page and for an empty extra page. On load-more
            // a second toast follows.
            if (holes.size() <= 0) {
                ToastUtil.showShort(this, "当前没有数据");
            }
            if (mRefreshOrLoadmoreState) {
                // setItems is followed by notifyDataSetChanged, while the addItems branch below
                // makes no such call here.
                mHoleSimpleAdapter.setItems(holes);
                mHoleSimpleAdapter.notifyDataSetChanged();
                mRefreshLayout.finishRefresh();
            } else {
                mHoleSimpleAdapter.addItems(holes);
                mRefreshLayout.finishLoadMore();
                if (holes.size() <= 0) {
                    ToastUtil.showShort(this, "已加载完全部数据");
                }
            }

        }
    }


    @Override
    public void onError(int requestCode, int statusCode) {
        LogUtils.d(TAG + "/jdoe/", "onError: statusCode =" + statusCode);
        // Any failure shows the same error dialog; statusCode is only logged.
        DialogUtils.showErrorDialog(this,R.string.tip_loading_fail);
        // Ends the indicator that the failed request started, as onSuccess does.
        if (mRefreshOrLoadmoreState) {
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadMore();
        }

    }
}
