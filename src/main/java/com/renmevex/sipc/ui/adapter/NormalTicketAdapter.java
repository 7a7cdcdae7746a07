/*
 * Lists Lock entries, one LockViewHolder per row inflated from the normal ticket info layout. Each
 * holder is bound to the entry at its position in the inherited items list.
 */
package com.renmevex.sipc.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.renmevex.sipc.R;
import com.renmevex.sipc.data.authroization.Lock;
import com.renmevex.sipc.ui.adapter.base.BaseRecyclerAdapter;
import com.renmevex.sipc.ui.holder.LockViewHolder;

public class NormalTicketAdapter extends BaseRecyclerAdapter<Lock>{


    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        return new LockViewHolder(R.layout.item_normal_ticket_info,parent);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        Lock lock = items.get(position);
        // The cast relies on createItemViewHolder being the only source of holders.
        LockViewHolder lockViewHolder = (LockViewHolder) holder;
        lockViewHolder.bind(lock);
    }
}
