/*
 * Binds each Blc in the inherited items list to a row inflated from the Blc ticket info layout.
 * The holder gets the whole entry and does all of the field formatting itself.
 */
package com.renmevex.sipc.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.renmevex.sipc.R;
import com.renmevex.sipc.data.authroization.Blc;
import com.renmevex.sipc.ui.adapter.base.BaseRecyclerAdapter;
import com.renmevex.sipc.ui.holder.DeviceViewHolder;

/**
 * Lists Blc entries with the DeviceViewHolder from the ui.holder package.
 */
public class BlcTicketListAdapter extends BaseRecyclerAdapter<Blc> {


    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        return new DeviceViewHolder(R.layout.item_blc_ticket_info,parent);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        Blc blc = items.get(position);
        // This DeviceViewHolder is the ui.holder type from the import, not the inner class of the
        // same simple name in DeviceSimpleAdapter.
        DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;
        deviceViewHolder.bind(blc);

    }
}
