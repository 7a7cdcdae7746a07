/*
 * Reuses TextAdapter's binding of each string row unchanged and only swaps in the
 * rv_list_text_item layout when RecyclerView asks for a new row view.
 */
package com.renmevex.sipc.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.renmevex.sipc.R;
import com.renmevex.sipc.ui.holder.TextViewHolder;

public class ListTextAdapter extends TextAdapter {

    public ListTextAdapter() {
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        return new TextViewHolder(R.layout.rv_list_text_item, parent);
    }
}
