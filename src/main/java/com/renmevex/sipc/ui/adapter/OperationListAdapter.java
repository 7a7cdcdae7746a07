/*
 * Lists OperationList.OperatiionItem entries. BaseRecyclerAdapter inflates item_operate_list rows
 * as OperationViewHolder through createItemViewHolder, and for each position bindItemViewHolder
 * takes the item from the shared items list and passes it to the holder's bind.
 */
package com.renmevex.sipc.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.renmevex.sipc.R;
import com.renmevex.sipc.data.operator.OperationList;
import com.renmevex.sipc.ui.adapter.base.BaseRecyclerAdapter;
import com.renmevex.sipc.ui.holder.OperationViewHolder;

public class OperationListAdapter extends BaseRecyclerAdapter<OperationList.OperatiionItem> {
    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        OperationList.OperatiionItem item = items.get(position);
        // The cast matches the holder type created below; an empty list never reaches here because
        // the base class skips binding for its placeholder row.
        OperationViewHolder operationViewHolder = (OperationViewHolder) viewHolder;
        operationViewHolder.bind(item);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        return new OperationViewHolder(R.layout.item_operate_list, parent);
    }
}
