/*
 * Shows sub-device status messages. Each row is a SubDeviceViewHolder from the device status
 * layout, bound to the entry at its position in the inherited items list.
 */
package com.renmevex.sipc.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.renmevex.sipc.R;
import com.renmevex.sipc.data.blcs.SubDeviceBean;
import com.renmevex.sipc.ui.adapter.base.BaseRecyclerAdapter;
import com.renmevex.sipc.ui.holder.SubDeviceViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备状态消息RecycleView适配器
 */

public class DeviceStatusAdapter extends BaseRecyclerAdapter<SubDeviceBean> {
    private List<SubDeviceBean> devices = new ArrayList<>();

    public DeviceStatusAdapter() {

    }


    /**
     * Appends num new beans to this class's own devices list, numbering the info text from 0 and
     * cycling the status through 0 to 5. For example, num = 8 gives statuses 0,1,2,3,4,5,0,1. It
     * then asks for a full rebind.
     */
    public void fillTestData(int num) {
        for (int i = 0; i < num; i++) {
            SubDeviceBean subDeviceBean = new SubDeviceBean();
            subDeviceBean.setInfo("消息" + i);
            subDeviceBean.setStatus(i % 6);
            devices.add(subDeviceBean);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        return new SubDeviceViewHolder(R.layout.item_device_status_recycleview, parent);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        SubDeviceBean subDeviceBean = items.get(position);
        SubDeviceViewHolder subDeviceViewHolder = (SubDeviceViewHolder) holder;
        subDeviceViewHolder.bind(subDeviceBean);
    }
}
