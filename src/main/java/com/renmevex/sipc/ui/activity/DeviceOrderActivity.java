/*
 * Lists the work orders linked to one device, on top of the paging list base class. The device id
 * comes from the "device_id" extra; getNetworkData sends it with fixed filter values, offset INDEX
 * and a page size of 10. parseData maps the JSON reply to orders, and tapping a row opens
 * OrderUndoDetailsActivity with that order's int id.
 */
package com.renmevex.sipc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.renmevex.sipc.api.WorkOrderService;
import com.renmevex.sipc.base.BaseRecyclerViewActivity;
import com.renmevex.sipc.data.order.OrderList;
import com.renmevex.sipc.ui.adapter.OrderListAdapter;
import com.renmevex.sipc.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceOrderActivity extends BaseRecyclerViewActivity<OrderListAdapter> {

    //工单列表中的设备Id
    private String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitleText("设备相关工单");

        // Read under the plain key "device_id", so callers must use that exact string.
        deviceId = getIntent().getStringExtra("device_id");

    }

    @Override
    public OrderListAdapter getAdapter() {
        return new OrderListAdapter();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only the int id is passed; the detail screen gets it under "order_id".
        int id = mAdapter.getItem(position).getId();
        Intent intent = new Intent(this, OrderUndoDetailsActivity.class);
        intent.putExtra("order_id", id);
        startActivity(intent);
    }

    @NonNull
    @Override
    public List parseData(String data) {
        //获取工单列表
        OrderList orderList = GsonUtils.string2Object(data, OrderList.class);
        // Never returns null: a failed parse or a missing order list gives a new empty list.
        return orderList == null || orderList.getOrders() == null ? new ArrayList<>() : orderList.getOrders();
    }

    /**
     * 获取网络数据
     */
    @Override
    public void getNetworkData() {
        WorkOrderService workOrderService = new WorkOrderService(this);
        // A new service is created on each call; the literal arguments stay the same for every
        // page, and only INDEX changes.
        workOrderService.getOrderUndoList(1, "", "所有的", 0, deviceId, 0, INDEX, 10, this);
    }
}
