/*
 * Lists SmartLockSearchedItem results in item_smart_lock_simple_info rows and adds one toggle,
 * operateVisible, that shows or hides each row's iv_operate view. setOperateVisible stores the
 * flag and rebinds every row, and bindItemViewHolder applies the flag after the holder's own bind.
 */
package com.renmevex.sipc.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.renmevex.sipc.R;
import com.renmevex.sipc.data.smartLock.SmartLockSearchedItem;
import com.renmevex.sipc.ui.adapter.base.BaseRecyclerAdapter;
import com.renmevex.sipc.ui.holder.SmartLockSearchedViewHolder;

public class SmartLockAdapter extends BaseRecyclerAdapter<SmartLockSearchedItem> {
    /**
     * Starts false, so the operate icon stays hidden until setOperateVisible(true) is called.
     */
    private boolean operateVisible;
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        return new SmartLockSearchedViewHolder(R.layout.item_smart_lock_simple_info,parent);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SmartLockSearchedItem item = items.get(position);
        SmartLockSearchedViewHolder holder = (SmartLockSearchedViewHolder) viewHolder;
        holder.bind(item);
        // Both branches set visibility explicitly because a recycled row keeps whatever visibility
        // its last bind left.
        if (operateVisible) {
            holder.getView(R.id.iv_operate).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_operate).setVisibility(View.GONE);
        }
    }
    public void setOperateVisible(boolean visible) {
        operateVisible = visible;
        notifyDataSetChanged();
    }
}
