/*
 * Shows the details of one authorization ticket taken from the launching intent's extras. The
 * string under "type" picks which of three Serializable ticket classes is read from
 * "authorizationDetail". Every branch fills in the name, areas, valid time, creation time and
 * invalid time. The lock and direct-Bluetooth branches also show a device count and attach their
 * own adapter to rv_locks. Tapping the count row reveals the device list. Tapping a device opens
 * DeviceLocationActivity at that device's coordinates.
 */
package com.renmevex.sipc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmevex.sipc.R;
import com.renmevex.sipc.data.authroization.Blc;
import com.renmevex.sipc.data.authroization.BlcsAuthorizationInfo;
import com.renmevex.sipc.data.authroization.InitialiAuthorizationInfo;
import com.renmevex.sipc.data.authroization.Lock;
import com.renmevex.sipc.data.authroization.NormalAuthorizationInfo;
import com.renmevex.sipc.data.location.Location;
import com.renmevex.sipc.ui.adapter.BlcTicketListAdapter;
import com.renmevex.sipc.ui.adapter.NormalTicketAdapter;
import com.renmevex.sipc.ui.adapter.base.BaseRecyclerAdapter;
import com.renmevex.sipc.ui.custom.TitleBar;
import com.renmevex.sipc.util.DateUtils;
import com.renmevex.sipc.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AuthorizationDetailActivity extends AppCompatActivity implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {

    /**
     * 权限详情
     */

    private TitleBar titleBar;
    private TextView tv_ticket_name;
    private TextView tv_ticket_create_time;
    private TextView tv_ticket_invalid_time;
    private TextView tv_ticket_valid_time;
    private TextView tv_ticket_areas;
    private RecyclerView rv_locks;
    private LinearLayoutManager layoutManager;


    private static String TAG = AuthorizationDetailActivity.class.getSimpleName();
    private LinearLayout ll_locks;
    private ImageView iv_right;
    private NormalAuthorizationInfo normalAuthorizationInfo;
    private NormalTicketAdapter mLockInfoRvAdapter;
    private InitialiAuthorizationInfo initialiAuthorizationInfo;
    private BlcsAuthorizationInfo blcsAuthorizationInfo;
    private LinearLayout ll_locks_number;
    private List<Lock> locks;
    private List<Blc> blcs;
    private Bundle bundle;
    /**
     * A single Location is reused for every tap; onItemClick overwrites its lat and lon before
     * building each map intent.
     */
    private Location location;
    private String authType;
    private TextView tv_num;
    private LinearLayout ll_num;
    private TextView tv_num_title;
    private String deviceType;
    private BlcTicketListAdapter mBlcinfoRvAdapter;


    /**
     * initView must run before initData, which writes into the views it finds. initEvent comes
     * last because it registers listeners on the adapters that initData creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorization_detail);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        tv_ticket_name = (TextView) findViewById(R.id.tv_ticket_name);
        tv_ticket_create_time = (TextView) findViewById(R.id.tv_ticket_create_time);
        tv_ticket_invalid_time = (TextView) findViewById(R.id.tv_ticket_invalid_time);
        tv_ticket_valid_time = (TextView) findViewById(R.id.tv_ticket_valid_time);
        tv_ticket_valid_time = (TextView) findViewById(R.id.tv_ticket_valid_time);
        tv_ticket_areas = (TextView) findViewById(R.id.tv_ticket_areas);
        ll_num = (LinearLayout) findViewById(R.id.ll_num);
        ll_locks_number = (LinearLayout) findViewById(R.id.ll_locks_number);
        tv_num = (TextView) findViewById(R.id.tv_num);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_num_title = (TextView) findViewById(R.id.tv_num_title);

        ll_locks = (LinearLayout) findViewById(R.id.ll_locks);
        rv_locks = (RecyclerView) findViewById(R.id.rv_locks);
    }

    private void initData() {
        // Both lists and both adapters are created whatever the ticket type, so initEvent can
        // register listeners on each of them without null checks.
        locks = new ArrayList<>();
        blcs = new ArrayList<>();
        location = new Location();
        mLockInfoRvAdapter = new NormalTicketAdapter();
        mBlcinfoRvAdapter = new BlcTicketListAdapter();
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_locks.setLayoutManager(layoutManager);
        // If "type" matches none of the three strings below, no view is filled and no adapter is
        // attached to rv_locks.
        bundle = getIntent().getExtras();
        authType = bundle.getString("type");
        // The initialization ticket has no device list, so ll_num keeps its layout visibility and
        // rv_locks gets no adapter.
        if ("初始化授权票据".equals(authType)) {
            //初始化授权票据详情
            initialiAuthorizationInfo = (InitialiAuthorizationInfo) bundle.getSerializable("authorizationDetail");
            tv_ticket_name.setText(initialiAuthorizationInfo.getTicket().getName());
            tv_ticket_areas.setText(initialiAuthorizationInfo.getTicket().getAreas());
            // The valid-time text comes from DateUtils.leftTime, given the invalid time in epoch
            // milliseconds and the current clock.
            tv_ticket_valid_time.setText(DateUtils.leftTime(initialiAuthorizationInfo.getTicket().getInvalidTime().getTime(), System.currentTimeMillis()));
            // A failure while formatting either date is only printed. The two time views then keep
            // their layout text, while the name, areas and valid time set above stay in place.
            try {
                tv_ticket_create_time.setText(DateUtils.dateToString(initialiAuthorizationInfo.getTicket().getCreatedTime(), "yyyy-MM-dd HH:mm:ss"));
                tv_ticket_invalid_time.setText(DateUtils.dateToString(initialiAuthorizationInfo.getTicket().getInvalidTime(), "yyyy-MM-dd HH:mm:ss"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (("开关锁授权票据").equals(authType)) {
            //开关锁授权票据详情
            normalAuthorizationInfo = (NormalAuthorizationInfo) bundle.getSerializable("authorizationDetail");
            // Lock tickets reveal the count row and keep the layout's own title for it.
            ll_num.setVisibility(View.VISIBLE);
            // Concatenating "" turns the lock count into text; for example, 3 locks show "3".
            tv_num.setText(normalAuthorizationInfo.getTicket().getLocks().size()+"");
            tv_ticket_name.setText(normalAuthorizationInfo.getTicket().getName());
            tv_ticket_areas.setText(normalAuthorizationInfo.getTicket().getAreas());
            tv_ticket_valid_time.setText(DateUtils.leftTime(normalAuthorizationInfo.getTicket().getInvalidTime().getTime(), System.currentTimeMillis()));
            try {
                tv_ticket_create_time.setText(DateUtils.dateToString(normalAuthorizationInfo.getTicket().getCreatedTime(), "yyyy-MM-dd HH:mm:ss"));
                tv_ticket_invalid_time.setText(DateUtils.dateToString(normalAuthorizationInfo.getTicket().getInvalidTime(), "yyyy-MM-dd HH:mm:ss"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The ticket's locks are copied into this activity's own list, and that list is what
            // the adapter is given.
            for (Lock lock : normalAuthorizationInfo.getTicket().getLocks()) {
                locks.add(lock);
            }

            mLockInfoRvAdapter.setItems(locks);
            mLockInfoRvAdapter.notifyDataSetChanged();
            rv_locks.setAdapter(mLockInfoRvAdapter);

        } else if (("蓝牙直开授权票据").equals(authType)) {
            //蓝牙直开 授权票据详情
            blcsAuthorizationInfo = (BlcsAuthorizationInfo) bundle.getSerializable("authorizationDetail");
            ll_num.setVisibility(View.VISIBLE);
            // Direct-Bluetooth tickets retitle the count row to "关联设备数量" before showing the count
            // of blcs.
            tv_num_title.setText("关联设备数量");
            tv_num.setText(blcsAuthorizationInfo.getTicket().getblcs().size()+"");

            tv_ticket_name.setText(blcsAuthorizationInfo.getTicket().getName());
            tv_ticket_areas.setText(blcsAuthorizationInfo.getTicket().getAreas());
            tv_ticket_valid_time.setText(DateUtils.leftTime(blcsAuthorizationInfo.getTicket().getInvalidTime().getTime(), System.currentTimeMillis()));
            try {
                tv_ticket_create_time.setText(DateUtils.dateToString(blcsAuthorizationInfo.getTicket().getCreatedTime(), "yyyy-MM-dd HH:mm:ss"));
                tv_ticket_invalid_time.setText(DateUtils.dateToString(blcsAuthorizationInfo.getTicket().getInvalidTime(), "yyyy-MM-dd HH:mm:ss"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Same copy into the local list as for locks, here feeding the controller adapter.
            for (Blc blc:blcsAuthorizationInfo.getTicket().getblcs()) {
                blcs.add(blc);
            }
            mBlcinfoRvAdapter.setItems(blcs);
            mBlcinfoRvAdapter.notifyDataSetChanged();
            rv_locks.setAdapter(mBlcinfoRvAdapter);
        }
    }

    /**
     * Both adapters get this activity as item listener, because at this point either one may be
     * the one attached to rv_locks.
     */
    private void initEvent() {
        ll_locks_number.setOnClickListener(this);
        mLockInfoRvAdapter.setOnItemClickListener(this);
        mBlcinfoRvAdapter.setOnItemClickListener(this);

    }


    /**
     * Only the count row is handled, and it can only make the device list visible; nothing here
     * hides it again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_locks_number:
                ll_locks.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * The adapter to read from is chosen by the ticket name shown on screen, not by authType. A
     * name containing "智能锁" reads a Lock and a name containing "控制器" reads a Blc; any other name
     * shows a device-type toast and returns.
     */
    @Override
    public void onItemClick(View view, int position) {
        Intent mapIntent = null;
        if (tv_ticket_name.getText().toString().contains("智能锁")) {
            Lock lock = mLockInfoRvAdapter.getItem(position);
            location.setLat(lock.getLat());
            location.setLon(lock.getLon());
            mapIntent = DeviceLocationActivity.getDeviceLocationIntent(this, location,lock.getLockName(),tv_ticket_areas.getText().toString(), R.drawable.red_lock_64);
        } else if (tv_ticket_name.getText().toString().contains("控制器")) {
            Blc blc = mBlcinfoRvAdapter.getItem(position);
            location.setLat(blc.getLat());
            location.setLon(blc.getLon());
            mapIntent = DeviceLocationActivity.getDeviceLocationIntent(this, location,blc.getName(),tv_ticket_areas.getText().toString(), R.drawable.device_red);
        } else {
            ToastUtil.showShort(this, "设备类型错误");
            return;
        }
        // The coordinates are checked only after the intent is built. A device missing either lat
        // or lon gets a toast, and the intent is never started.
        if (location.getLat() == null || location.getLon() == null) {
            ToastUtil.showShort(this, "设备定位信息为空");
        } else {
            startActivity(mapIntent);
        }
    }
}
