/*
 * Shows alarm entries in a RecyclerView. Each row is an AlarmViewHolder inflated from the alarm
 * list item layout, and binding hands the AlarmInfo at that position to the holder.
 */
package com.renmevex.sipc.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.renmevex.sipc.R;
import com.renmevex.sipc.data.alarm.AlarmInfo;
import com.renmevex.sipc.ui.adapter.base.BaseRecyclerAdapter;
import com.renmevex.sipc.ui.holder.AlarmViewHolder;
import com.renmevex.sipc.util.LogUtils;

public class AlarmListAdapter extends BaseRecyclerAdapter<AlarmInfo> {
    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Writes a debug log line on every bind, so scrolling logs once for each row shown.
        LogUtils.d("AlarmListAdapter: lpq", "bindToViewHolder: ");
        AlarmInfo item = items.get(position);
        AlarmViewHolder alarmViewHolder = (AlarmViewHolder) holder;
        alarmViewHolder.bind(item);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        return new AlarmViewHolder(R.layout.item_alarm_id_list, parent);
    }
}
