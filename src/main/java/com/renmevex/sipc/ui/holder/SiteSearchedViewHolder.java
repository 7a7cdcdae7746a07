/*
 * Fills a site search result row from a SiteSearchedItem: site name, address, device count and
 * alarm count. A status dot is red when any alarm is counted and green otherwise.
 */
package com.renmevex.sipc.ui.holder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmevex.sipc.R;
import com.renmevex.sipc.data.site.SiteSearchedItem;
import com.renmevex.sipc.ui.adapter.base.BaseViewHolder;

public class SiteSearchedViewHolder extends BaseViewHolder<SiteSearchedItem> {
    private TextView siteName;
    private TextView devNum;
    private TextView alarmNum;
    private TextView siteAddress;
    private ImageView statusIcon;
    public SiteSearchedViewHolder(int layoutId, ViewGroup container) {
        super(layoutId, container);
        siteName = getView(R.id.tv_site_name);
        devNum = getView(R.id.tv_dev_num);
        alarmNum = getView(R.id.tv_alarm_num);
        siteAddress = getView(R.id.tv_site_address);
        statusIcon = getView(R.id.iv_status);
    }
    @Override
    public void bind(SiteSearchedItem data) {
        if (data == null){return;}
        // An alarm count above zero picks red, and zero or below picks green, e.g. 0 alarms show
        // green next to "0".
        if (data.getAlarmNum() > 0){
            statusIcon.setBackgroundResource(R.drawable.warn_red_circle);
        }else {
            statusIcon.setBackgroundResource(R.drawable.warn_green_circle);
        }
        // Counts are concatenated with an empty string, since setText with an int would be taken
        // as a string resource id.
        alarmNum.setText(""+data.getAlarmNum());
        siteAddress.setText(data.getSiteAddress());
        siteName.setText(data.getSiteName());
        devNum.setText(""+data.getDeviceNum());
    }

}
