/*
 * Binds plain strings: BaseRecyclerAdapter builds rv_text_item rows as TextViewHolder through
 * createItemViewHolder, and bindItemViewHolder gives each holder the string at its position.
 * ListTextAdapter extends it to change only the layout.
 */
package com.renmevex.sipc.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.renmevex.sipc.R;
import com.renmevex.sipc.ui.adapter.base.BaseRecyclerAdapter;
import com.renmevex.sipc.ui.holder.TextViewHolder;

public class TextAdapter extends BaseRecyclerAdapter<String> {

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        String text = items.get(position);
        // The cast also holds for subclasses as long as their createItemViewHolder returns a
        // TextViewHolder.
        TextViewHolder holder = (TextViewHolder) viewHolder;
        holder.bind(text);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        return new TextViewHolder(R.layout.rv_text_item, parent);
    }
}
