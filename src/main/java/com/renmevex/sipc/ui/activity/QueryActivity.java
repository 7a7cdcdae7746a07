/*
 * Search screen that lists one of four result kinds (smart locks, box locks, well lids or sites)
 * in a single RecyclerView with pull-to-refresh and load-more paging. The area label, the type
 * label picked from a popup and the keyword are read on each request. onRefresh resets the paging
 * offset and onLoadMore continues from it, with the mRefreshOrLoadmoreState flag telling the
 * callback whether to replace or append. onSuccess picks the branch by request code, parses the
 * JSON, advances the offset, fills the matching adapter, attaches it and ends the refresh or load
 * indicator. Item clicks open the detail screen for the kind whose label is showing.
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.renmevex.sipc.R;
import com.renmevex.sipc.api.BlcsApi;
import com.renmevex.sipc.api.WellLidService;
import com.renmevex.sipc.api.SiteService;
import com.renmevex.sipc.api.SmartLockService;
import com.renmevex.sipc.base.BaseActivity;
import com.renmevex.sipc.common.ApiAsyncTask;
import com.renmevex.sipc.data.bean.login.UserInfoBean;
import com.renmevex.sipc.data.blcs.DeviceSearchItem;
import com.renmevex.sipc.data.blcs.DeviceSearchItemList;
import com.renmevex.sipc.data.hole.HoleSearchList;
import com.renmevex.sipc.data.hole.HoleSearchedItem;
import com.renmevex.sipc.data.site.SiteSearchList;
import com.renmevex.sipc.data.site.SiteSearchedItem;
import com.renmevex.sipc.data.smartLock.SmartLockSearchList;
import com.renmevex.sipc.data.smartLock.SmartLockSearchedItem;
import com.renmevex.sipc.ui.adapter.base.BaseRecyclerAdapter;
import com.renmevex.sipc.ui.adapter.DeviceSimpleAdapter;
import com.renmevex.sipc.ui.adapter.HoleListAdapter;
import com.renmevex.sipc.ui.adapter.SiteSearchAdapter;
import com.renmevex.sipc.ui.adapter.SmartLockAdapter;
import com.renmevex.sipc.ui.custom.ListPopupWindow;
import com.renmevex.sipc.util.DialogUtils;
import com.renmevex.sipc.util.GsonUtils;
import com.renmevex.sipc.util.InputLimitUtils;
import com.renmevex.sipc.util.LogUtils;
import com.renmevex.sipc.util.ToastUtil;
import com.renmevex.sipc.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class QueryActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener,
        View.OnTouchListener, OnRefreshLoadMoreListener, ApiAsyncTask.ResultCallback, BaseRecyclerAdapter.OnItemClickListener, DeviceSimpleAdapter.OnItemClickListener, ListPopupWindow.OnListClickListener{

    /**
     * Offset of the next page to request. onRefresh sets it to 0, and each successful page adds
     * its item count. Example: a refresh returns 10 items, so INDEX is 10; load-more asks from
     * offset 10, gets 4, and INDEX becomes 14. Being static, it is shared by every instance of
     * this activity.
     */
    private static int INDEX;
    /**
     * Passed as the page size on both refresh and load-more for all four kinds.
     */
    private static final int LOAD_MORE_NUMBER = 10;//加载更多数据一次性的数据
    private String TAG = "QueryActivity";
    private TextView tv_select,tv_select_type,tv_type;
    private ImageView iv_select, iv_query,iv_select_type;
    private EditText et_keyword;
    private LinearLayout ll_type;
    private RecyclerView rv_smartLockSimpleList;
    private SmartLockAdapter mSmartLockSimpleAdapter;
    private HoleListAdapter mHoleSimpleAdapter;
    private SiteSearchAdapter mSiteSimpleAdapter;
    private DeviceSimpleAdapter mDeviceSimpleInfoAdapter;
    private List<DeviceSearchItem> mDeviceSearchItemList;
    private SmartRefreshLayout mRefreshLayout;
    private SmartLockService smartLockManager;
    /**
     * area is the area label's text, or "" when the label reads "所有". tagNames holds the full path
     * returned by the tree selector, or falls back to area when empty. The smart-lock and well-lid
     * queries send area; the box-lock and site queries send tagNames.
     */
    private String keyword,tagNames,area;
    private List<String> typeNames;
    /**
     * Built on the first click of the type label, then reused.
     */
    private ListPopupWindow pwType;
    // 刷新或加载 标志位   true:刷新  false：加载
    private boolean mRefreshOrLoadmoreState = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query);
        // initView must run before initData, which writes to the views and starts the first load.
        // initEvent runs last, so the first load is started by a direct onRefresh call, not by the
        // refresh layout.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        tv_select = ((TextView) findViewById(R.id.et_seclect));
        iv_select = ((ImageView) findViewById(R.id.iv_address_select));
        ll_type = findViewById(R.id.ll_type);
        tv_type = findViewById(R.id.tv_type);
        tv_select_type = ((TextView) findViewById(R.id.tv_select_type));
        iv_select_type = ((ImageView) findViewById(R.id.iv_select_type));
        et_keyword = ((EditText) findViewById(R.id.et_keyword));
        iv_query = ((ImageView) findViewById(R.id.iv_query));
        rv_smartLockSimpleList = ((RecyclerView) findViewById(R.id.rv_smart_lock_simple_list));
        mRefreshLayout = ((SmartRefreshLayout) findViewById(R.id.refresh_layout));

        // setImageTintList exists only from Lollipop on, so older devices keep the icons' own
        // colours.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            iv_select.setImageTintList(ColorStateList.valueOf(Color.parseColor("#1976D2")));
            iv_query.setImageTintList(ColorStateList.valueOf(Color.parseColor("#1976D2")));
            iv_select_type.setImageTintList(ColorStateList.valueOf(Color.parseColor("#1976D2")));
        }
        InputLimitUtils.setInputType(et_keyword,0, 16);
    }
    private void initData() {
        // The area label starts as the current user's tags, so the first query is limited to that
        // area when a user is logged in.
        UserInfoBean userInfoBean = UserUtils.getCurrentUserInfo();
        if(userInfoBean != null){
            String tagName = userInfoBean.getTags();
            tv_select.setText(tagName);
        }
        // The type is chosen by comparing this label's text, here and in onRefresh, onLoadMore and
        // the item-click handlers. The starting text must equal typeNames.get(0), and renaming a
        // label means changing every comparison.
        tv_select_type.setText("智能锁设备");
        typeNames = new ArrayList<>();
        typeNames.add("智能锁设备");
        typeNames.add("箱锁设备");
        typeNames.add("井盖设备");
        typeNames.add("站点");
        // One RecyclerView serves all four kinds; onSuccess attaches the matching adapter after
        // each refresh.
        LinearLayoutManager mlinearManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_smartLockSimpleList.setLayoutManager(mlinearManager);//布局管理器
        mSmartLockSimpleAdapter = new SmartLockAdapter();
        mSmartLockSimpleAdapter.setOperateVisible(true);
        mHoleSimpleAdapter = new HoleListAdapter();
        mSiteSimpleAdapter = new SiteSearchAdapter();
        // The box-lock adapter is built over this list, and refreshOrLoadMore edits the list in
        // place before calling notifyDataSetChanged. The other three adapters are filled through
        // setItems and addItems instead.
        mDeviceSearchItemList = new ArrayList<>();
        mDeviceSimpleInfoAdapter = new DeviceSimpleAdapter(this,mDeviceSearchItemList);
        mDeviceSimpleInfoAdapter.setShowOperate(true);
        // The dialog is closed in onSuccess.
        DialogUtils.showProgressbarDialog(this);
        onRefresh(mRefreshLayout);
    }
    private void initEvent() {
        tv_select.setOnClickListener(this);
        tv_select_type.setOnClickListener(this);
        iv_query.setOnClickListener(this);
        et_keyword.setOnKeyListener(this);
        // iv_query has both a touch and a click listener; onTouch returns false, so the click
        // still fires after the tint change.
        iv_query.setOnTouchListener(this);
        mSmartLockSimpleAdapter.setOnItemClickListener(this);
        mDeviceSimpleInfoAdapter.setOnItemClickListener(this);
        mHoleSimpleAdapter.setOnItemClickListener(this);
        mSiteSimpleAdapter.setOnItemClickListener(this);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
    }

    /**
     * Used by the Enter key and the query button. The empty-keyword toast does not stop the
     * refresh, so Enter on an empty field still searches with an empty keyword.
     */
    private void submit() {
        if(TextUtils.isEmpty(et_keyword.getText().toString().trim())){
            ToastUtil.showShort(this,"请输入关键字");
        }
        DialogUtils.showProgressbarDialog(this);
        onRefresh(mRefreshLayout);
    }

    /**
     * 接收设备所在区域返回值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, the tree selector started from onClick, is handled.
        switch (requestCode) {
            case 1:{
                // No Intent comes back when the selector closes without a result, so the current
                // area stays.
                if(data == null){
                    return;
                }
                tagNames = data.getStringExtra("tag_names");
                // This reads the label before it is updated below; onRefresh then recomputes area
                // from the new label.
                area = (tv_select.getText().toString().equals("所有")?"":tv_select.getText().toString());
                if(!TextUtils.isEmpty(tagNames)){
                    // tag_names is a dash-joined path, and the label shows only its last part.
                    // Example: "A-B-C" shows "C", while the full "A-B-C" stays in tagNames for the
                    // box-lock and site queries.
                    String[] tagName = tagNames.split("-");
                    tv_select.setText(tagName[tagName.length-1]);
                    onRefresh(mRefreshLayout);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.et_seclect:
                // TAG_MODE asks the selector for tags; the result comes back through
                // onActivityResult with request code 1.
                Intent intent=new Intent(QueryActivity.this,TreeSelectActivity.class);
                intent.putExtra(TreeSelectActivity.SHOW_MODE,TreeSelectActivity.TAG_MODE);
                startActivityForResult(intent,1);
                break;
            case R.id.iv_query:
                // The button is off only while the keyword is checked; submit returns once the
                // request is started, so it is turned back on straight away.
                iv_query.setEnabled(false);
                if(TextUtils.isEmpty(et_keyword.getText().toString().trim())){
                    ToastUtil.showShort(this,"输入不能为空");
                    iv_query.setEnabled(true);
                }else if(!TextUtils.isEmpty(et_keyword.getText().toString().trim())){
                    submit();
                    iv_query.setEnabled(true);
                }
                break;
            case R.id.tv_select_type:
                if(pwType == null){
                    // Created lazily because view widths are still 0 before layout; by the time of
                    // a click they are measured. The width is the type row minus its label.
                    pwType = new ListPopupWindow(mContext,ll_type.getWidth()-tv_type.getWidth(),ViewGroup.LayoutParams.WRAP_CONTENT,typeNames,this);
                }
                // Without this check, a second click would show the popup again while it is
                // already open.
                if(!pwType.isShowing()){
                    pwType.showAsDropDown(tv_select_type);
                }
                break;
            default:break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acting only on ACTION_DOWN gives one search per Enter press instead of two, one for the
        // down event and one for the up. Returning false lets the EditText handle the key as well.
        if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
            submit();
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Tints the query icon red while pressed and blue again on release, on Lollipop and later.
        // Returning false leaves the click to onClick.
        switch (v.getId()){
            case R.id.iv_query:if(event.getAction() == MotionEvent.ACTION_DOWN){
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        iv_query.setImageTintList(ColorStateList.valueOf(Color.parseColor("#DD3F3F")));
                    }
                }else if(event.getAction() == MotionEvent.ACTION_UP){
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        iv_query.setImageTintList(ColorStateList.valueOf(Color.parseColor("#1976D2")));
                    }
                }
            break;
            default:break;
        }
        return false;
    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        //加载更多
        area = (tv_select.getText().toString().equals("所有")?"":tv_select.getText().toString());
        if ((tagNames == null || tagNames.equals(""))) {
            tagNames = area;
        }
        keyword = et_keyword.getText().toString().trim();
        mRefreshOrLoadmoreState = false;
        // The third argument of the smart-lock, box-lock and well-lid calls is always 0 here and
        // in onRefresh.
        if (tv_select_type.getText().equals("智能锁设备")) {
            new SmartLockService(this).getSmartLockList(area,keyword,0,INDEX,LOAD_MORE_NUMBER,this);
        }else if (tv_select_type.getText().equals("箱锁设备")){
            new BlcsApi(this).listDevices(tagNames,keyword,0,INDEX,LOAD_MORE_NUMBER,this);
        }else if (tv_select_type.getText().equals("井盖设备")){
            new WellLidService(this).getWellLidList(area,keyword,0,INDEX,LOAD_MORE_NUMBER,this);
        }else if (tv_select_type.getText().equals("站点")) {
            new SiteService(this).getSiteList(keyword,tagNames,INDEX,LOAD_MORE_NUMBER,this);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        area = (tv_select.getText().toString().equals("所有")?"":tv_select.getText().toString().trim());
        if ((tagNames == null || tagNames.equals(""))) {
            tagNames = area;
        }
        keyword = et_keyword.getText().toString().trim();
        mRefreshOrLoadmoreState = true;
        INDEX = 0;//索引从零开始。
        if (tv_select_type.getText().equals("智能锁设备")) {
            new SmartLockService(this).getSmartLockList(area,keyword,0,INDEX,LOAD_MORE_NUMBER,this);
        }else if (tv_select_type.getText().equals("箱锁设备")){
            // The literal 0 equals INDEX, which was just reset.
            new BlcsApi(this).listDevices(tagNames,keyword,0,0,LOAD_MORE_NUMBER,this);
        }else if (tv_select_type.getText().equals("井盖设备")){
            new WellLidService(this).getWellLidList(area,keyword,0,INDEX,LOAD_MORE_NUMBER,this);
        }else if (tv_select_type.getText().equals("站点")) {
            // The site search takes the keyword and tagNames; the literal 0 equals INDEX at this point.
            new SiteService(this).getSiteList(keyword,tagNames,0,LOAD_MORE_NUMBER,this);
        }

    }

    @Override
    public void onListItemClick(int position) {
        tv_select_type.setText(typeNames.get(position));
        onRefresh(mRefreshLayout);
        pwType.dismiss();
    }

    @Override
    public void onItemClick(View v, int position) {
        // Reading the item depends on the adapter currently shown matching the label text.
        if(tv_select_type.getText().equals("智能锁设备")) {
            SmartLockSearchedItem smartLock = mSmartLockSimpleAdapter.getItem(position);
            String deviceId = smartLock.getUuid();
            Intent intent = new Intent(this, SmartLockDetailActivity.class);
            intent.putExtra("device_id", deviceId);
            startActivity(intent);
        }else if(tv_select_type.getText().equals("井盖设备")) {
            HoleSearchedItem holeSearchedItem = mHoleSimpleAdapter.getItem(position);
            String deviceId = holeSearchedItem.getDeviceId();
            Intent intent = new Intent(this, HoleDetailActivity.class);
            intent.putExtra("device_id", deviceId);
            startActivity(intent);
        }else if(tv_select_type.getText().equals("站点")) {
            SiteSearchedItem siteSearchedItem = mSiteSimpleAdapter.getItem(position);
            // Sites go to their detail screen with an int "site_id", while the device screens get
            // a String "device_id".
            int siteId = siteSearchedItem.getSiteId();
            Intent intent = new Intent(this, SiteDetailsActivityNew.class);
            intent.putExtra("site_id", siteId);
            startActivity(intent);

        }
    }
    @Override
    public void OnItemClick(View view, int position) {
        if(tv_select_type.getText().equals("箱锁设备")) {
            DeviceSearchItem deviceSearchItem = mDeviceSearchItemList.get(position);
            String deviceId = deviceSearchItem.getDeviceId();
            Intent intent = new Intent(this, BoxDeviceDetailActivity.class);
            intent.putExtra("device_id", deviceId);
            startActivity(intent);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object obj){
        // Closes the progress dialog for every request code, including ones no case handles.
        DialogUtils.dismissDialog();
        switch (requestCode) {
            // Each case parses a different list type from the JSON string; the box-lock case is
            // handed to show.
            case 14001:
                LogUtils.d(TAG+"/dev/","GET_SMART_LOCK_LIST/onSuccess: obj ="+obj.toString());
                SmartLockSearchList smartLockSearchedItemList = GsonUtils.string2Object(obj.toString(),SmartLockSearchList.class);
                List<SmartLockSearchedItem> mdata = smartLockSearchedItemList.getSmartLocks();
                // The offset advances on both refresh and load-more. After a refresh, INDEX equals
                // the first page's size, which is where the next load-more starts.
                INDEX += mdata.size();
                // On an empty load-more page this toast appears, and then the end-of-data toast
                // below.
                if(mdata.size() <= 0){
                    ToastUtil.showShort(this,"当前没有数据");
                }
                if(mRefreshOrLoadmoreState){
                    // 刷新
                    mSmartLockSimpleAdapter.setItems(mdata);//设置SmartLockSearchedItem
                    mSmartLockSimpleAdapter.notifyDataSetChanged();
                    // Attaching the adapter here switches the shared RecyclerView to this kind
                    // after a type change. Load-more skips it because the adapter is already
                    // attached.
                    rv_smartLockSimpleList.setAdapter(mSmartLockSimpleAdapter);
                    mRefreshLayout.finishRefresh();
                }else{
                    // 加载
                    mSmartLockSimpleAdapter.addItems(mdata);
                    mRefreshLayout.finishLoadMore();
                    if(mdata.size() <= 0){
                        ToastUtil.showShort(this,"已加载完全部数据");
                    }
                }
                break;
            case 13001:
                LogUtils.d(TAG+"/dev/","GET_WELL_LID_LIST/onSuccess: obj ="+obj.toString());
                HoleSearchList holeSearchList = GsonUtils.string2Object(obj.toString(),HoleSearchList.class);
                List<HoleSearchedItem> mdata1 = holeSearchList.getHoles();
                INDEX += mdata1.size();
                if(mdata1.size() <= 0){
                    ToastUtil.showShort(this,"当前没有数据");
                }
                if(mRefreshOrLoadmoreState){
                    // 刷新
                    mHoleSimpleAdapter.setItems(mdata1);
                    mHoleSimpleAdapter.notifyDataSetChanged();
                    rv_smartLockSimpleList.setAdapter(mHoleSimpleAdapter);
                    mRefreshLayout.finishRefresh();
                }else{
                    // 加载
                    mHoleSimpleAdapter.addItems(mdata1);
                    mRefreshLayout.finishLoadMore();
                    if(mdata1.size() <= 0){
                        ToastUtil.showShort(this,"已加载完全部数据");
                    }
                }
                break;
            case 4009:
                LogUtils.d(TAG+"/dev/","GET_DEVICE_LIST/onSuccess: obj ="+obj.toString());
                // The box-lock reply goes through show and refreshOrLoadMore, which keep their own
                // list rather than using setItems and addItems.
                show(obj);
                break;
            case 1004:
                LogUtils.d(TAG+"/dev/","GETSITELIST/onSuccess: obj ="+obj.toString());
                SiteSearchList siteSearchList = GsonUtils.string2Object(obj.toString(), SiteSearchList.class);
                List<SiteSearchedItem> mdata2 = siteSearchList.getSites();
                INDEX += mdata2.size();
                if(mdata2.size() <= 0){
                    ToastUtil.showShort(this,"当前没有数据");
                }
                if(mRefreshOrLoadmoreState){
                    // 刷新
                    mSiteSimpleAdapter.setItems(mdata2);
                    mSiteSimpleAdapter.notifyDataSetChanged();
                    rv_smartLockSimpleList.setAdapter(mSiteSimpleAdapter);
                    mRefreshLayout.finishRefresh();
                }else{
                    // 加载
                    mSiteSimpleAdapter.addItems(mdata2);
                    mRefreshLayout.finishLoadMore();
                    if(mdata2.size() <= 0){
                        ToastUtil.showShort(this,"已加载完全部数据");
                    }
                }
                break;
            default:break;
        }
    }

    /**
     * Turns the box-lock reply into a list and passes it on. INDEX advances only when the list is
     * present and non-empty. A missing or null list becomes an empty one, so refreshOrLoadMore
     * always gets a non-null list.
     */
    private void show(Object obj) {
        if (obj == null)return;
        DeviceSearchItemList deviceList = GsonUtils.string2Object(obj.toString(),DeviceSearchItemList.class);
        List<DeviceSearchItem> datas = null;
        if(deviceList != null) {
            if (deviceList.getDeviceList() != null && deviceList.getDeviceList().size() > 0) {
                datas = deviceList.getDeviceList();
                INDEX += datas.size();
            }
        }
        if(datas == null){
            datas = new ArrayList<>();
        }
        refreshOrLoadMore(datas);
    }
    /**
     * On refresh, the contents of the shared list are replaced and the device adapter is attached;
     * an empty result does the same and adds a toast. On load-more, the page is appended to the
     * list. Each path ends the indicator it belongs to.
     */
    public void refreshOrLoadMore(List<DeviceSearchItem> data){
        if(mRefreshOrLoadmoreState){
            if (data.size()!=0){
                mDeviceSearchItemList.clear();
                mDeviceSearchItemList.addAll(data);
                mDeviceSimpleInfoAdapter.notifyDataSetChanged();
                rv_smartLockSimpleList.setAdapter(mDeviceSimpleInfoAdapter);
            }else {
                mDeviceSearchItemList.clear();
                mDeviceSearchItemList.addAll(data);
                mDeviceSimpleInfoAdapter.notifyDataSetChanged();
                rv_smartLockSimpleList.setAdapter(mDeviceSimpleInfoAdapter);
                ToastUtil.showShort(this,"没有相关设备");
            }
            mRefreshLayout.finishRefresh();
        }else{
            mDeviceSearchItemList.addAll(data);
            mDeviceSimpleInfoAdapter.notifyDataSetChanged();
            mRefreshLayout.finishLoadMore();
            if(data.size() <= 0){
                ToastUtil.showShort(this,"已加载全部数据");
            }
        }
    }

    @Override
    public void onError(int requestCode, int errCode) {
        // Only the error status is logged.
        LogUtils.d(TAG+"/dev/","onError: statusCode ="+errCode);
        DialogUtils.showErrorDialog(this,R.string.tip_loading_fail);
        // Ends the indicator that the failed request started, as onSuccess does.
        if (mRefreshOrLoadmoreState) {
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    public void speedOperate(View view) {
        // Opens the screen built by DeviceActivity.getDeviceIntent for the type label now showing.
        // The (View) parameter is the form a layout's onClick attribute calls.
        startActivity(DeviceActivity.getDeviceIntent(mContext,tv_select_type.getText().toString()));
    }
}
