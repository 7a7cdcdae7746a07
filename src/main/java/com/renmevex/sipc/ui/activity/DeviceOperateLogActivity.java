/*
 * Lists the operation log entries for one device, on top of the paging list base class. onCreate
 * sets the title, creates the OperationService and reads the device id extra. getNetworkData asks
 * for one page of 10 at offset INDEX with this activity as the callback, and parseData turns the
 * JSON reply into the row list. Tapping a row opens OperateLogDetailActivity with that entry
 * passed as a serialized extra.
 */
package com.renmevex.sipc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renmevex.sipc.api.OperationService;
import com.renmevex.sipc.base.BaseRecyclerViewActivity;
import com.renmevex.sipc.common.ApiAsyncTask;
import com.renmevex.sipc.data.operator.OperationList;
import com.renmevex.sipc.ui.adapter.OperationListAdapter;
import com.renmevex.sipc.util.GsonUtils;
import com.renmevex.sipc.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceOperateLogActivity extends BaseRecyclerViewActivity<OperationListAdapter>
        implements ApiAsyncTask.ResultCallback {
    /**
     * Extra key that callers must use for the device id this screen filters on.
     */
    public static final String DEVICE_ID = "device_id";
    private static final String TAG = "DeviceOperateLogActivit";
    private String deviceId;
    private OperationService manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitleText("设备相关操作");
        // getNetworkData uses this service, so it has to exist before any request is made.
        manager = new OperationService(this);

        //获取设备识别号
        deviceId = getIntent().getStringExtra(DeviceOperateLogActivity.DEVICE_ID);
    }

    @Override
    public OperationListAdapter getAdapter() {
        return new OperationListAdapter();
    }

    @Override
    public void onItemClick(View view, int position) {
        LogUtils.d(TAG + ": dev", "onItemClick: ");
        Intent intent = new Intent(this, OperateLogDetailActivity.class);
        Bundle bundle = new Bundle();
        // The adapter's item at the tapped position goes to the detail screen as a Serializable
        // under "item_operate".
        bundle.putSerializable("item_operate", mAdapter.getItem(position));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public List parseData(String data) {
        //获取操作列表
        OperationList operationList = GsonUtils.string2Object(data, OperationList.class);
        // Always returns a list, never null; it is empty when the JSON does not parse or holds no
        // entries.
        List list = new ArrayList<>();
        if (operationList != null && operationList.getList() != null
                && operationList.getList().size() > 0) {
            list.addAll(operationList.getList());
        }
        return list;
    }

    @Override
    public void getNetworkData() {
        // Fixed values null and 0, then the device filter, the offset INDEX and a page size of 10.
        manager.getOperationList(null, 0
                , deviceId, INDEX, 10, this);
    }
}
