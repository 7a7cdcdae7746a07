/*
 * Lists hole search results. Rows are HoleSearchedViewHolder instances inflated from the hole
 * simple info layout, and each bind hands the entry at that position of the inherited items list
 * to the holder.
 */
package com.renmevex.sipc.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.renmevex.sipc.R;
import com.renmevex.sipc.data.hole.HoleSearchedItem;
import com.renmevex.sipc.ui.adapter.base.BaseRecyclerAdapter;
import com.renmevex.sipc.ui.holder.HoleSearchedViewHolder;

public class HoleListAdapter extends BaseRecyclerAdapter<HoleSearchedItem> {

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        return new HoleSearchedViewHolder(R.layout.item_hole_simple_info,parent);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        HoleSearchedItem holeSearchedItem = items.get(position);
        // The cast relies on every holder having come from createItemViewHolder.
        HoleSearchedViewHolder holeSearchedViewHolder = (HoleSearchedViewHolder) holder;
        holeSearchedViewHolder.bind(holeSearchedItem);
    }
}
