/*
 * Shows ItemRvMain rows with the same item_main_rv layout as MainRvAdapter, but binds them through
 * a TitleItemViewHolder. BaseRecyclerAdapter calls createItemViewHolder for new rows and
 * bindItemViewHolder with each real position.
 */
package com.renmevex.sipc.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.renmevex.sipc.R;
import com.renmevex.sipc.data.test.ItemRvMain;
import com.renmevex.sipc.ui.adapter.base.BaseRecyclerAdapter;
import com.renmevex.sipc.ui.holder.TitleItemViewHolder;

public class MainTestRvAdapter extends BaseRecyclerAdapter<ItemRvMain> {
    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemRvMain data = items.get(position);
        // The cast relies on createItemViewHolder returning only TitleItemViewHolder rows.
        TitleItemViewHolder itemViewHolder = (TitleItemViewHolder) viewHolder;
        itemViewHolder.bind(data);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        return new TitleItemViewHolder(R.layout.item_main_rv, parent);
    }
}
