/*
 * Base RecyclerView adapter that holds the items list and shows a single placeholder row from
 * empty_view_layout when that list is empty. getItemCount reports one row for an empty list,
 * getItemViewType marks it with type 3, and onCreateViewHolder and onBindViewHolder route type 3
 * to the placeholder and every other type to the subclass's createItemViewHolder and
 * bindItemViewHolder. After a subclass binds a real row, the base attaches click and long-click
 * handlers that report the holder's layout position to optional listeners. setItems and addItems
 * change the list in place and refresh the whole view.
 */
package com.renmevex.sipc.ui.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renmevex.sipc.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<D> extends RecyclerView.Adapter {

    /**
     * setItems and addItems mutate this list in place rather than replacing it, so subclasses
     * index it directly in bindItemViewHolder.
     */
    protected List<D> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        // Example: zero items gives a count of 1 (the placeholder); three items gives 3.
        return items == null || items.size() == 0 ? 1 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view type 3 is the empty placeholder
        if (viewType == 3) {
            return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_view_layout, parent, false));
        } else {
            return createItemViewHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The view type is asked for again so the placeholder row is never passed to
        // bindItemViewHolder, which would index an empty list.
        int viewType = getItemViewType(position);
        if (viewType == 3) {
            return;
        } else {
            bindItemViewHolder(holder, position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("BaseReycleAdapterlpq", "onClick: ");
                    // The position is read when the click happens, so it reflects the row's
                    // current place rather than the position it was bound at.
                    int layoutPosition = holder.getLayoutPosition();
                    if (onItemClickListener != null) {
                        Log.d("BaseReycleAdapterlpq", "onClick: onItemClickListener!=null");
                        onItemClickListener.onItemClick(holder.itemView, layoutPosition);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Log.d("BaseReycleAdapter", "onLongClick: ");
                    int layoutPosition = holder.getLayoutPosition();
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onItemLongClick(holder.itemView, layoutPosition);
                    }
                    // Returning true consumes the long press, so the click handler does not also
                    // fire.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // getBaseItemViewType is a subclass hook: types 1 and 2 are returned and recorded in
        // lastViewType, and any other value falls back to RecyclerView's default type 0, which is
        // what rows get when the hook is not overridden.
        if (items.size() > 0) {
            switch (getBaseItemViewType(position)) {
                case 1:
                    lastViewType = 1;
                    break;
                case 2:
                    lastViewType = 2;
                    break;
                default:
                    return super.getItemViewType(position);
            }
            return lastViewType;
        } else {
            // Subclasses must not report type 3 for real rows, since onCreateViewHolder and
            // onBindViewHolder treat it as the placeholder.
            return 3;
        }
    }

    protected int getBaseItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Holds the last type 1 or 2 reported; it is written just before being returned.
     */
    private int lastViewType = 1;

    public void setItems(List<D> items) {
        // Copies the given elements into the existing list; a null argument makes ArrayList.addAll
        // throw.
        if (this.items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void addItems(List<D> items) {
        // Unlike setItems, a null argument is ignored; the whole list is redrawn rather than just
        // the appended range.
        if (this.items != null && items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public D getItem(int position) {
        // An out-of-range position throws, including 0 on an empty list, even though the
        // placeholder occupies that row.
        return this.items != null ? this.items.get(position) : null;
    }

    public List<D> getItems() {
        return items;
    }

    /**
     * Called only for non-placeholder view types; the returned holder is what bindItemViewHolder
     * later receives.
     */
    abstract public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent);

    /**
     * position is always a valid index into items, since placeholder rows are never bound.
     */
    abstract protected void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position);


    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    protected OnItemClickListener onItemClickListener;
    protected OnItemLongClickListener onItemLongClickListener;

    public  interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    //定义长按接口
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }
}
