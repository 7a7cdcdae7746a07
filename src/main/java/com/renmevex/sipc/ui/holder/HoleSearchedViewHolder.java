/*
 * Fills a search result row from a HoleSearchedItem: device name, address, sub-device count and
 * alarm count. A status dot is red when any alarm is counted and green otherwise.
 */
package com.renmevex.sipc.ui.holder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmevex.sipc.R;
import com.renmevex.sipc.data.hole.HoleSearchedItem;
import com.renmevex.sipc.ui.adapter.base.BaseViewHolder;

public class HoleSearchedViewHolder extends BaseViewHolder<HoleSearchedItem> {
    private TextView deviceName;
    private TextView devNum;
    private TextView alarmNum;
    private TextView siteAddress;
    private ImageView statusIcon;
    public HoleSearchedViewHolder(int layoutId, ViewGroup container) {
        super(layoutId, container);
        deviceName = getView(R.id.tv_device_name);
        devNum = getView(R.id.tv_dev_num);
        alarmNum = getView(R.id.tv_alarm_num);
        siteAddress = getView(R.id.tv_site_address);
        statusIcon = getView(R.id.iv_status);
    }
    @Override
    public void bind(HoleSearchedItem data) {
        if (data == null){return;}
        // Any alarm count above zero gives the red circle, and zero or below gives green, e.g. 2
        // alarms show red next to "2".
        if (data.getAlarmNumber() > 0){
            statusIcon.setBackgroundResource(R.drawable.warn_red_circle);
        }else {
            statusIcon.setBackgroundResource(R.drawable.warn_green_circle);
        }
        // Numbers are concatenated with an empty string because TextView.setText with an int would
        // be read as a string resource id.
        alarmNum.setText(""+data.getAlarmNumber());
        siteAddress.setText(data.getSiteAddress());
        deviceName.setText(data.getDeviceName());
        devNum.setText(""+data.getSubDeviceNumber());
    }

}
