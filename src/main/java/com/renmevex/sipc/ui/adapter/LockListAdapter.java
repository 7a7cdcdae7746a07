/*
 * Lists LockBean rows with LockBeanViewHolder, using the device function row layout. When a
 * listener is registered, binding attaches a container click handler. While clickable is true,
 * that handler reads the row's current layout position and reports the lock at that index of the
 * locks list given to the constructor.
 */
package com.renmevex.sipc.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.renmevex.sipc.R;
import com.renmevex.sipc.data.blcs.LockBean;
import com.renmevex.sipc.ui.adapter.base.BaseRecyclerAdapter;
import com.renmevex.sipc.ui.holder.LockBeanViewHolder;

import java.util.List;

public class LockListAdapter extends BaseRecyclerAdapter<LockBean> {


    private List<LockBean> locks;

    private Context context;

    public LockListAdapter(Context context,List<LockBean> locks)
    {
        this.context = context;
        this.locks = locks;
    }
    /**
     * Checked inside the click handler rather than at bind time, so a change takes effect without
     * a rebind; it starts false.
     */
    private boolean clickable;

    public void setClickable(boolean clickable)
    {
        this.clickable = clickable;
    }

    /**
     * Only rows bound after this call get click handlers, because bindItemViewHolder only attaches
     * them when a listener is already set.
     */
    public void setDeviceRecycleViewListener(LockListAdapter.OnLockClickListener listener) {
        this.listener = listener;
    }

    public interface OnLockClickListener
    {
        void onLockClick(LockBean lockBean,int position);
    }

    private LockListAdapter.OnLockClickListener listener;

    private void bindClickListener(final LockBeanViewHolder holder)
    {
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickable)
                {
                    // getLayoutPosition is read at click time rather than kept from bind time, so
                    // the index reflects where the row sits now.
                    int position = holder.getLayoutPosition();
                    listener.onLockClick(locks.get(position), position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        return  new LockBeanViewHolder(R.layout.item_device_recycleview,parent);

    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        LockBean lockBean = items.get(position);
        LockBeanViewHolder lockBeanViewHolder = (LockBeanViewHolder)holder;
        lockBeanViewHolder.bind(lockBean);
        if(listener != null)
        {
            bindClickListener(lockBeanViewHolder);
        }
    }
}
