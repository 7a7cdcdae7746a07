/*
 * Lists SiteSearchedItem results. BaseRecyclerAdapter inflates item_site_simple_info rows as
 * SiteSearchedViewHolder through createItemViewHolder, and bindItemViewHolder passes the item at
 * each bound position to that holder.
 */
package com.renmevex.sipc.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.renmevex.sipc.R;
import com.renmevex.sipc.data.site.SiteSearchedItem;
import com.renmevex.sipc.ui.adapter.base.BaseRecyclerAdapter;
import com.renmevex.sipc.ui.holder.SiteSearchedViewHolder;

public class SiteSearchAdapter extends BaseRecyclerAdapter<SiteSearchedItem> {
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        return new SiteSearchedViewHolder(R.layout.item_site_simple_info, parent);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only real positions arrive here; for an empty list the base class shows its placeholder
        // row and skips binding.
        SiteSearchedItem item = items.get(position);
        ((SiteSearchedViewHolder) viewHolder).bind(item);
    }
}
