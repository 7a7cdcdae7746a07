/*
 * Lists initial authorization entries. It uses the same authorization info row layout as the other
 * authorization adapters but binds through InitialAuthorizationViewHolder, which gets the entry at
 * each position of the inherited items list.
 */
package com.renmevex.sipc.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.renmevex.sipc.R;
import com.renmevex.sipc.data.authroization.InitialiAuthorizationInfo;
import com.renmevex.sipc.ui.adapter.base.BaseRecyclerAdapter;
import com.renmevex.sipc.ui.holder.InitialAuthorizationViewHolder;

public class InitialAuthorizationAdapter extends BaseRecyclerAdapter<InitialiAuthorizationInfo>{
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        return new InitialAuthorizationViewHolder(R.layout.item_authorization_info,parent);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        InitialiAuthorizationInfo initialiAuthorizationInfo = items.get(position);
        // The cast holds because createItemViewHolder only ever creates this holder type.
        InitialAuthorizationViewHolder initialAuthorizationViewHolder = (InitialAuthorizationViewHolder) holder;
        initialAuthorizationViewHolder.bind(initialiAuthorizationInfo);
    }
}
