/*
 * Lists plain strings, one IpViewHolder row per entry from the ip item layout. Binding passes the
 * string at that position to the holder unchanged.
 */
package com.renmevex.sipc.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.renmevex.sipc.R;
import com.renmevex.sipc.ui.adapter.base.BaseRecyclerAdapter;
import com.renmevex.sipc.ui.holder.IpViewHolder;

public class IpListAdapter extends BaseRecyclerAdapter<String> {

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        return new IpViewHolder(R.layout.item_ip_layout,parent);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Entries are raw strings, so any formatting is left to the holder.
        String info = items.get(position);
        IpViewHolder ipViewHolder = (IpViewHolder) holder;
        ipViewHolder.bind(info);
    }
}
