/*
 * Shows ItemRvMain rows through BaseRecyclerAdapter, which asks createItemViewHolder for each new
 * row view and then calls bindItemViewHolder with a position; that method hands the item at the
 * position to a BadgeItemViewHolder.
 */
package com.renmevex.sipc.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.renmevex.sipc.R;
import com.renmevex.sipc.data.test.ItemRvMain;
import com.renmevex.sipc.ui.adapter.base.BaseRecyclerAdapter;
import com.renmevex.sipc.ui.holder.BadgeItemViewHolder;

public class MainRvAdapter extends BaseRecyclerAdapter<ItemRvMain> {
    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemRvMain data = items.get(position);
        // The cast relies on createItemViewHolder below returning only BadgeItemViewHolder
        // instances.
        BadgeItemViewHolder holder = (BadgeItemViewHolder) viewHolder;
        holder.bind(data);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        return new BadgeItemViewHolder(R.layout.item_main_rv, parent);
    }
}
