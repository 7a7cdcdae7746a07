/*
 * Fills one alarm row from an AlarmInfo. The constructor resolves six views once, and bind reuses
 * them. bind picks a status icon background from the alarm level, then copies the alarm text,
 * time, device name, address and site type into the text views.
 */
package com.renmevex.sipc.ui.holder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmevex.sipc.R;
import com.renmevex.sipc.data.alarm.AlarmInfo;
import com.renmevex.sipc.ui.adapter.base.BaseViewHolder;
import com.renmevex.sipc.util.LogUtils;

public class AlarmViewHolder extends BaseViewHolder<AlarmInfo> {
    private ImageView statusIcon;
    private TextView alarmName;
    private TextView time;
    private TextView deviceName;
    private TextView siteAddress;
    private TextView siteType;

    public AlarmViewHolder(int layoutId, ViewGroup container) {
        super(layoutId, container);
        statusIcon = getView(R.id.im_alarm_status);
        alarmName = getView(R.id.tv_alarm_name);
        time = getView(R.id.tv_time);
        deviceName = getView(R.id.tv_dev_name);
        siteAddress = getView(R.id.tv_site_address);
        siteType = getView(R.id.tv_site_type);
    }

    @Override
    public void bind(AlarmInfo data) {
        // A null item returns before any view is touched, so the row keeps the content it showed
        // before.
        if (data == null){return;}
        // Logs the whole item at debug level through its toString before binding.
        LogUtils.d("AlarmListHodler: jdoe", "setData: alarminfo = " + data.toString());
        // Status icon color by alarm level: 1 red, 2 orange, anything else yellow
        switch (data.getLevel()){
            case 1:
                statusIcon.setBackgroundResource(R.drawable.warn_red_circle);
                break;
            case 2:
                statusIcon.setBackgroundResource(R.drawable.warn_orange_circle);
                break;
            // Levels 0 and 3 fall through into default, so they share the yellow circle with any
            // unlisted level, e.g. 7.
            case 0:
            case 3:
            default:
                statusIcon.setBackgroundResource(R.drawable.warn_yellow_circle);
                break;
        }
        // Strings are shown exactly as the item holds them; the time is not parsed or reformatted
        // here.
        alarmName.setText(data.getContent());
        time.setText(data.getDatetime());
        deviceName.setText(data.getDeviceName());
        siteAddress.setText(data.getAddress());
        siteType.setText(data.getSiteType());
    }
}
