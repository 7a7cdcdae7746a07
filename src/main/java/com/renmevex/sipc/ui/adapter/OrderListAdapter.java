/*
 * Lists OrderList.OrderItem entries in item_order_list rows. BaseRecyclerAdapter creates
 * OrderViewHolder rows through createItemViewHolder and, for every non-placeholder position, calls
 * bindItemViewHolder to pass the matching item to the holder.
 */
package com.renmevex.sipc.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.renmevex.sipc.R;
import com.renmevex.sipc.data.order.OrderList;
import com.renmevex.sipc.ui.adapter.base.BaseRecyclerAdapter;
import com.renmevex.sipc.ui.holder.OrderViewHolder;

public class OrderListAdapter extends BaseRecyclerAdapter<OrderList.OrderItem> {
    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // position indexes items directly, which stays in range because the placeholder row shown
        // for an empty list is never bound.
        OrderList.OrderItem item = items.get(position);
        OrderViewHolder holder = (OrderViewHolder) viewHolder;
        holder.bind(item);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        return new OrderViewHolder(R.layout.item_order_list, parent);
    }
}
