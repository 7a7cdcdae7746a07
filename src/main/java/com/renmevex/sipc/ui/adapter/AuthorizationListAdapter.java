/*
 * Lists authorization entries in a RecyclerView. Each row is an AuthorizationTicketViewHolder
 * built from the authorization info layout, and each bind passes the entry at that position of the
 * inherited items list to the holder.
 */
package com.renmevex.sipc.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.renmevex.sipc.R;
import com.renmevex.sipc.data.authroization.BlcsAuthorizationInfo;
import com.renmevex.sipc.ui.adapter.base.BaseRecyclerAdapter;
import com.renmevex.sipc.ui.holder.AuthorizationTicketViewHolder;

public class AuthorizationListAdapter extends BaseRecyclerAdapter<BlcsAuthorizationInfo>{
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        return new AuthorizationTicketViewHolder(R.layout.item_authorization_info,parent);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        BlcsAuthorizationInfo blcsAuthorizationInfo = items.get(position);
        // The cast holds only for holders made by createItemViewHolder above; any other holder
        // type would throw ClassCastException here.
        AuthorizationTicketViewHolder authorizationTicketViewHolder = (AuthorizationTicketViewHolder) holder;
        authorizationTicketViewHolder.bind(blcsAuthorizationInfo);

    }
}
