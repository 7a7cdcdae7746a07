/*
 * Fills a smart-lock search result row from a SmartLockSearchedItem: name, alarm count and site
 * address. A status dot turns red when any alarm is counted and green otherwise; a null item
 * returns early.
 */
package com.renmevex.sipc.ui.holder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmevex.sipc.R;
import com.renmevex.sipc.data.smartLock.SmartLockSearchedItem;
import com.renmevex.sipc.ui.adapter.base.BaseViewHolder;

public class SmartLockSearchedViewHolder extends BaseViewHolder<SmartLockSearchedItem> {
    private TextView deviceName;
    private TextView alarmNum;
    private TextView siteAddress;
    private ImageView statusIcon;
    public SmartLockSearchedViewHolder(int layoutId, ViewGroup container) {
        super(layoutId, container);
        deviceName = getView(R.id.tv_device_name);
        alarmNum = getView(R.id.tv_alarm_num);
        siteAddress = getView(R.id.tv_site_address);
        statusIcon = getView(R.id.iv_status);
    }
    @Override
    public void bind(SmartLockSearchedItem data) {
        if (data == null){return;}
        // A count of 1 or more picks the red circle, and 0 or below picks green.
        if (data.getAlarmNumber() > 0){
            statusIcon.setBackgroundResource(R.drawable.warn_red_circle);
        }else {
            statusIcon.setBackgroundResource(R.drawable.warn_green_circle);
        }
        deviceName.setText(data.getName());
        // Concatenation with an empty string keeps the int from being read as a resource id by
        // setText.
        alarmNum.setText(""+data.getAlarmNumber());
        siteAddress.setText(data.getSiteAddres());
    }

}
