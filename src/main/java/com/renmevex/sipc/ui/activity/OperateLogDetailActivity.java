/*
 * Shows one operation log entry, read from the "item_operate" extra that OperateListActivity puts
 * in the Intent. onCreate finds the text views first, then initData reads the entry and setData
 * copies its fields into them.
 */
package com.renmevex.sipc.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.renmevex.sipc.R;
import com.renmevex.sipc.base.BaseActivity;
import com.renmevex.sipc.data.operator.OperationList;
import com.renmevex.sipc.ui.custom.TitleBar;

public class OperateLogDetailActivity extends BaseActivity {

    private OperationList.OperatiionItem mOperationItem;

    private TitleBar mTitlebar;
    private TextView mTvName;
    private TextView mTvSite;
    private TextView mTvAddress;
    private TextView mTvDevice;
    private TextView mTvOperationInfo;
    private TextView mTvTime;
    private TextView mTvOperatePerson;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operate_log_detail);
        initView();
        initData();
    }

    private void initData() {
        // The extra holds the OperatiionItem that the list screen stored with putSerializable.
        mOperationItem = (OperationList.OperatiionItem) getIntent().getExtras().getSerializable("item_operate");
        setData(mOperationItem);
    }

    private void initView() {
        mTitlebar = findViewById(R.id.titlebar);
        mTvName = findViewById(R.id.tv_name);
        mTvSite = findViewById(R.id.tv_site);
        mTvAddress = findViewById(R.id.tv_address);
        mTvDevice = findViewById(R.id.tv_device);
        mTvOperationInfo = findViewById(R.id.tv_operation);
        mTvTime = findViewById(R.id.tv_time);
        mTvOperatePerson = findViewById(R.id.tv_operate_operator);
    }

    public void setData(OperationList.OperatiionItem operatiionItem) {

        mTvName.setText(operatiionItem.getName());
        // The site row always shows the fixed text "无" rather than a value from the entry.
        mTvSite.setText("无");
        mTvAddress.setText(operatiionItem.getAddress());
        mTvDevice.setText(operatiionItem.getDeviceFullName());
        mTvOperationInfo.setText(operatiionItem.getContent());
        mTvTime.setText(operatiionItem.getDatetime());
        // Every other row takes its text straight from one getter of the entry.
        mTvOperatePerson.setText(operatiionItem.getUser());
    }
}
