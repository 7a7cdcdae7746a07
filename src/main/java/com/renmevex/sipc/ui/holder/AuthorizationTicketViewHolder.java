/*
 * Fills a ticket row from a BlcsAuthorizationInfo by reading its nested ticket. bind shows the
 * lock-count block with a green type marker and a fixed label. It then sets the count, name,
 * remaining time and formatted creation time.
 */
package com.renmevex.sipc.ui.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmevex.sipc.R;
import com.renmevex.sipc.data.authroization.BlcsAuthorizationInfo;
import com.renmevex.sipc.ui.adapter.base.BaseViewHolder;
import com.renmevex.sipc.util.DateUtils;

public class AuthorizationTicketViewHolder extends BaseViewHolder<BlcsAuthorizationInfo> {
    private LinearLayout locksLayout;
    private TextView ticketType;
    private TextView ticketName;
    private TextView createTime;
    private TextView leftTime;
    private TextView related;
    private TextView relatedLocksNum;
    public AuthorizationTicketViewHolder(int layoutId, ViewGroup container) {
        super(layoutId, container);
        ticketType = getView(R.id.tv_ticket_type);
        ticketName = getView(R.id.tv_ticket_name);
        createTime = getView(R.id.tv_ticket_create_time);
        leftTime = getView(R.id.tv_ticket_left_time);
        related = getView(R.id.tv_related);
        relatedLocksNum = getView(R.id.tv_related_locks_num);
        locksLayout = getView(R.id.ll_locks_number);
    }

    @Override
    public void bind(BlcsAuthorizationInfo data) {
        if (data==null){return;}
        // Visibility and the green marker are set on every bind, so the result does not depend on
        // what the views showed earlier.
        locksLayout.setVisibility(View.VISIBLE);
        ticketType.setBackgroundResource(R.color.ticket_green);
        related.setText("相关箱锁：");
        // The count is the size of the ticket's blcs list, turned into text by concatenation, e.g.
        // three entries show "3".
        relatedLocksNum.setText("" + data.getTicket().getblcs().size());
        ticketName.setText(data.getTicket().getName());
        // Remaining time compares the ticket's invalid time in epoch milliseconds with the clock
        // at bind time, so it changes only when the row is bound again.
        leftTime.setText(DateUtils.leftTime(data.getTicket().getInvalidTime().getTime(), System.currentTimeMillis()));
        // Only the creation-time formatting is guarded; if it throws, the trace is printed and
        // that view keeps its earlier text.
        try {
            createTime.setText(DateUtils.dateToString(data.getTicket().getCreatedTime(), "yyyy-MM-dd HH:mm:ss"));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
