/*
 * Fills a ticket row from a NormalAuthorizationInfo. It makes the lock-count block visible with a
 * green type marker. It then sets the number of the ticket's locks, its name, remaining time and
 * formatted creation time.
 */
package com.renmevex.sipc.ui.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmevex.sipc.R;
import com.renmevex.sipc.data.authroization.NormalAuthorizationInfo;
import com.renmevex.sipc.ui.adapter.base.BaseViewHolder;
import com.renmevex.sipc.util.DateUtils;

public class NormalAuthorizationViewHolder extends BaseViewHolder<NormalAuthorizationInfo> {
    private LinearLayout locksLayout;
    private TextView ticketType;
    private TextView ticketName;
    private TextView createTime;
    private TextView leftTime;
    private TextView relatedLocksNum;

    public NormalAuthorizationViewHolder(int layoutId, ViewGroup container) {
        super(layoutId, container);
        ticketType = getView(R.id.tv_ticket_type);
        ticketName = getView(R.id.tv_ticket_name);
        createTime = getView(R.id.tv_ticket_create_time);
        leftTime = getView(R.id.tv_ticket_left_time);
        relatedLocksNum = getView(R.id.tv_related_locks_num);
        locksLayout = getView(R.id.ll_locks_number);
    }

    public void bind(NormalAuthorizationInfo data) {
        if (data == null){return;}
        locksLayout.setVisibility(View.VISIBLE);
        ticketType.setBackgroundResource(R.color.ticket_green);
        // The count is the size of the ticket's lock list, e.g. two locks show "2".
        relatedLocksNum.setText("" + data.getTicket().getLocks().size());
        ticketName.setText(data.getTicket().getName());
        // Remaining time compares the ticket's invalid time in epoch milliseconds with the current
        // clock, read once per bind.
        leftTime.setText(DateUtils.leftTime(data.getTicket().getInvalidTime().getTime(), System.currentTimeMillis()));
        // Formatting errors are printed and swallowed, leaving the create-time view with its
        // earlier text while the other fields are already set.
        try {
            createTime.setText(DateUtils.dateToString(data.getTicket().getCreatedTime(), "yyyy-MM-dd HH:mm:ss"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
