/*
 * Shows one alarm's details and lets the user either clear the alarm or turn it into a work order.
 * The alarm id arrives in the "site_id" extra, and initData fetches the details; the code-3007
 * reply fills the views and is kept in mAlarmDetails. The confirm button sends a status update,
 * whose success arrives as code 3006. The order button builds an Order from the stored details and
 * the current user, whose success arrives as code 10001. Either success sets RESULT_OK and
 * finishes, which AlarmListActivity uses to drop the row locally.
 */
package com.renmevex.sipc.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renmevex.sipc.R;
import com.renmevex.sipc.api.AlarmApi;
import com.renmevex.sipc.api.WorkOrderService;
import com.renmevex.sipc.base.BaseActivity;
import com.renmevex.sipc.common.ApiAsyncTask;
import com.renmevex.sipc.data.alarm.AlarmDetails;
import com.renmevex.sipc.data.alarm.Order;
import com.renmevex.sipc.ui.custom.TitleBar;
import com.renmevex.sipc.util.DateUtils;
import com.renmevex.sipc.util.GsonUtils;
import com.renmevex.sipc.util.LogUtils;
import com.renmevex.sipc.util.ToastUtil;
import com.renmevex.sipc.util.UserUtils;

import java.util.Date;

public class ComfirmAlarmActivity extends BaseActivity implements View.OnClickListener, ApiAsyncTask.ResultCallback {
    private TextView      mTvName;
    private TextView      mTvSitetion;
    private TextView      mTvAddress;
    private TextView      mTvDevice;
    private TextView      mTvAlarmInfo;
    private TextView      mTvAlarmLevel;
    private TextView      mTvCreateTime;
    private TextView      mTvSolvedTime;
    private TextView      mTvContact;
    private TextView      mTvSolvedPerson;
    private Button        mBtnAlarmComfirm;
    private Button        mBtnAlarmOrder;
    /**
     * Alarm id read from the "site_id" extra; it is 0 when the extra is absent, and in that case
     * no details are fetched.
     */
    private int           mAlarmId;
    private TitleBar      mTitlebar;
    /**
     * Null until a code-3007 success; the order button depends on it.
     */
    private AlarmDetails  mAlarmDetails;


    /**
     * initView must run first so the views exist before initData starts the asynchronous details
     * fetch. initEvent then registers the two buttons and the title bar's back action.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comfirm_alarm);
        initView();
        initData();
        initEvent();
    }

    private void initData() {
        mAlarmId = getIntent().getIntExtra("site_id",0);
        // Id 0 is treated as missing, so the screen shows a toast and makes no request.
        if(mAlarmId == 0) {
            ToastUtil.showShort(this,"获取告警数据失败");
        } else {
            AlarmApi alarmApi = new AlarmApi(this);
            alarmApi.fetchAlarmDetails(mAlarmId,this);
        }
    }

    private void initEvent() {
        mBtnAlarmComfirm.setOnClickListener(this);
        mBtnAlarmOrder.setOnClickListener(this);
        mTitlebar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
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
    /**
     * Every text view, both buttons and the title bar get this activity as click listener. onClick
     * acts only on the two button ids, so clicks on the other views fall through its switch.
     */
    private void initView() {
        mTvName = (TextView)findViewById(R.id.tv_name);
        mTvName.setOnClickListener(this);
        mTvSitetion = (TextView)findViewById(R.id.tv_sitetion);
        mTvSitetion.setOnClickListener(this);
        mTvAddress = (TextView)findViewById(R.id.tv_address);
        mTvAddress.setOnClickListener(this);
        mTvDevice = (TextView)findViewById(R.id.tv_device);
        mTvDevice.setOnClickListener(this);
        mTvAlarmInfo = (TextView)findViewById(R.id.tv_alarm_info);
        mTvAlarmInfo.setOnClickListener(this);
        mTvAlarmLevel = (TextView)findViewById(R.id.tv_alarm_level);
        mTvAlarmLevel.setOnClickListener(this);
        mTvCreateTime = (TextView)findViewById(R.id.tv_create_time);
        mTvCreateTime.setOnClickListener(this);
        mTvSolvedTime = (TextView)findViewById(R.id.tv_solved_time);
        mTvSolvedTime.setOnClickListener(this);
        mTvContact = (TextView)findViewById(R.id.tv_contact);
        mTvContact.setOnClickListener(this);
        mTvSolvedPerson = (TextView)findViewById(R.id.tv_solved_person);
        mTvSolvedPerson.setOnClickListener(this);
        mBtnAlarmComfirm = (Button)findViewById(R.id.btn_alarm_comfirm);
        mBtnAlarmComfirm.setOnClickListener(this);
        mBtnAlarmOrder = (Button)findViewById(R.id.btn_alarm_order);
        mBtnAlarmOrder.setOnClickListener(this);
        mTitlebar = (TitleBar)findViewById(R.id.titlebar);
        mTitlebar.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_alarm_comfirm:
                AlarmApi alarmApi = new AlarmApi(this);
                // Sends status value 3 with an empty string for the current alarm id; a success
                // comes back as code 3006.
                alarmApi.updateAlarmStatus(mAlarmId,3,"",this);
                break;
            case R.id.btn_alarm_order:
                // 转工单
                Order order = new Order();
                // mAlarmDetails is set only by the code-3007 success, so converting an alarm needs
                // the details to be loaded first; before that the click does nothing.
                if (mAlarmDetails == null) {
                    break;
                }
                order.setAlarmId(mAlarmDetails.getId());
                // Name and content are built from the alarm's device name and content, each
                // followed by a fixed Chinese suffix.
                order.setName(mAlarmDetails.getDeviceName() + "告警工单");
                order.setContent(mAlarmDetails.getContent() + "告警处理");
                // The current user is recorded as approver, creator and handler of the new order.
                int currentUserId = UserUtils.getCurrentUserInfo().getUserId();
                order.setApproverId(currentUserId);
                order.setCreaterId(currentUserId);
                order.setHandlerId(currentUserId);
                // The creation time is the current clock formatted as "yyyy-MM-dd HH:mm:ss".
                Date currentDate = new Date(System.currentTimeMillis());
                String dateTimeCreate = DateUtils.formatDate(currentDate,"yyyy-MM-dd HH:mm:ss");
                order.setDatetimeCreate(dateTimeCreate);
                WorkOrderService workOrderService = new WorkOrderService(this);
                workOrderService.createOrder(order,this);
                break;

        }
    }

    /**
     * Null data shows a failure toast whatever the code, and nothing else happens.
     */
    @Override
    public void onSuccess(int code, Object data) {
        if(data == null) {
            Toast.makeText(this,"获取数据失败",Toast.LENGTH_SHORT).show();
            return;
        }
        switch (code) {
            case 10001:
                Toast.makeText(this,"告警转工单成功",Toast.LENGTH_SHORT).show();
                LogUtils.d("lpq",data.toString());
                // 跳回AlarmListActivity
                // 将该数据删除，刷新
                setResult(RESULT_OK);
                finish();
                break;
            case 3006:
                Toast.makeText(this,"告警消除成功",Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
                break;
            // The JSON string is parsed into AlarmDetails and stored before setData, so the order
            // button can use it afterwards.
            case 3007:
                mAlarmDetails = GsonUtils.string2Object(data.toString(),AlarmDetails.class);
                setData(mAlarmDetails);
                break;
        }
    }

    /**
     * Every failure shows the same server-error toast; the screen stays open so the user can try
     * again.
     */
    @Override
    public void onError(int code, int statusCode) {
        Toast.makeText(this,"服务器错误",Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills seven of the views. The solved time, contact and solved-person views are never set
     * here, so they keep their layout text.
     */
    public void setData(AlarmDetails data) {
        mTvName.setText(data.getName());
        mTvSitetion.setText(data.getSiteFullName());
        mTvAddress.setText(data.getAddress());
        mTvDevice.setText(data.getDeviceFullName());
        mTvAlarmInfo.setText(data.getContent());
        // The level is shown with a "Level-" prefix; for example, level 2 shows "Level-2".
        mTvAlarmLevel.setText("Level-" + data.getLevel());
        mTvCreateTime.setText(data.getDatetime());
    }
}
