/*
 * Fills a ticket row from an InitialiAuthorizationInfo with the ticket name, remaining time and
 * creation time, all read from its nested ticket. bind sets only these three texts; the other
 * looked-up views keep what the layout gives them.
 */
package com.renmevex.sipc.ui.holder;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmevex.sipc.R;
import com.renmevex.sipc.data.authroization.InitialiAuthorizationInfo;
import com.renmevex.sipc.ui.adapter.base.BaseViewHolder;
import com.renmevex.sipc.util.DateUtils;

public class InitialAuthorizationViewHolder extends BaseViewHolder<InitialiAuthorizationInfo> {
    private LinearLayout locksLayout;
    private TextView ticketType;
    private TextView ticketName;
    private TextView createTime;
    private TextView leftTime;
    private TextView relatedLocksNum;
    public InitialAuthorizationViewHolder(int layoutId, ViewGroup container) {
        super(layoutId, container);
        ticketType = getView(R.id.tv_ticket_type);
        ticketName = getView(R.id.tv_ticket_name);
        createTime = getView(R.id.tv_ticket_create_time);
        leftTime = getView(R.id.tv_ticket_left_time);
        relatedLocksNum = getView(R.id.tv_related_locks_num);
        locksLayout = getView(R.id.ll_locks_number);
    }

    @Override
    public void bind(InitialiAuthorizationInfo data) {
        // A null item returns at once; a non-null item must carry a ticket with an invalid time,
        // or the chained getters fail.
        if (data == null){return;}
        ticketName.setText(data.getTicket().getName());
        // Remaining time is derived from the ticket's invalid time in epoch milliseconds against
        // the clock at bind time.
        leftTime.setText(DateUtils.leftTime(data.getTicket().getInvalidTime().getTime(), System.currentTimeMillis()));
        // A failure while formatting the creation time is printed and swallowed, so the name and
        // remaining time already set stay shown.
        try {
            createTime.setText(DateUtils.dateToString(data.getTicket().getCreatedTime(), "yyyy-MM-dd HH:mm:ss"));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
