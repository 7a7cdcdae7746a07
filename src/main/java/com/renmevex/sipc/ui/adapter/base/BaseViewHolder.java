/*
 * Base holder that inflates its row layout from the parent's context without attaching it, caches
 * child views by id on first lookup, and leaves bind to subclasses to fill the row from a data
 * object.
 */
package com.renmevex.sipc.ui.adapter.base;

import android.annotation.SuppressLint;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseViewHolder<B> extends RecyclerView.ViewHolder {

    private SparseArray<View> views = new SparseArray<>();

    @SuppressLint("ResourceType")
    public BaseViewHolder(@IdRes int layoutId, ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public <T extends View> T getView(@IdRes int id) {
        // A miss runs findViewById once and stores the result, so later calls for the same id skip
        // the view-tree search; an id that finds nothing is searched again each time because the
        // stored null reads as a miss.
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // The cast is unchecked, so a wrong T only fails where the caller uses the result.
        return (T) view;
    }

    public abstract void bind(B data);

}
