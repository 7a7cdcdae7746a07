/*
 * Lists normal authorization entries on the shared authorization info row layout.
 * NormalAuthorizationViewHolder binds the entry at each position of the inherited items list.
 */
package com.renmevex.sipc.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.renmevex.sipc.R;
import com.renmevex.sipc.data.authroization.NormalAuthorizationInfo;
import com.renmevex.sipc.ui.adapter.base.BaseRecyclerAdapter;
import com.renmevex.sipc.ui.holder.NormalAuthorizationViewHolder;

public class NormalAuthorizationAdapter extends BaseRecyclerAdapter<NormalAuthorizationInfo>{
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        return new NormalAuthorizationViewHolder(R.layout.item_authorization_info,parent);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        NormalAuthorizationInfo normalAuthorizationInfo = items.get(position);
        // The cast assumes the holder came from createItemViewHolder above.
        NormalAuthorizationViewHolder viewHolder = (NormalAuthorizationViewHolder) holder;
        viewHolder.bind(normalAuthorizationInfo);
    }
}
