/*
 * Shows device functions as rows of an icon with a title, taken from two parallel lists where
 * index i of titles pairs with index i of icons. The adapter itself is the click and long-click
 * listener of every row. Binding stores the row position in the root view's tag, and the handlers
 * read it back to look up the title and pass both to the registered OnFunctionClickListener. The
 * row count comes from titles alone.
 */
package com.renmevex.sipc.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmevex.sipc.R;

import java.util.List;

public class DeviceFunctionAdapter extends RecyclerView.Adapter implements View.OnClickListener ,View.OnLongClickListener{

    /**
     * Holds the row root, which carries the position tag, plus the icon and title views, all
     * looked up once when the row is created.
     */
    class FunctionViewHolder extends RecyclerView.ViewHolder {

        public FunctionViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            iconView = (ImageView) itemView.findViewById(R.id.iv_function);
            titleView = (TextView) itemView.findViewById(R.id.tv_function);
        }

        View rootView;
        ImageView iconView ;
        TextView titleView ;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FunctionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFunctionViewHolder(parent, viewType);
    }

    private List<String> titles ;

    /**
     * Replaces the list reference without calling notifyDataSetChanged; titles and icons must stay
     * the same length.
     */
    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    public void setIcons(List<Integer> icons) {
        this.icons = icons;
    }

    private List<Integer>  icons ;
    private Context context;

    public DeviceFunctionAdapter(@NonNull Context context, @NonNull List<String> titles, @NonNull List<Integer> icons){
        this.context = context;
        this.titles = titles;
        this.icons = icons;
    }



    public interface OnFunctionClickListener {
        void onFunctionClick(String item, int position);
        void onFunctionLongClick(String item, int position);
    }

    private OnFunctionClickListener listener;

    public void setDeviceRecycleViewListener(@NonNull OnFunctionClickListener listener) {
        this.listener = listener;
    }

    /**
     * Registers this adapter on each new row just once, so rebinding a recycled row only updates
     * its tag. viewType is ignored because all rows share one layout.
     */
    public FunctionViewHolder createFunctionViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_device_recycleview, parent, false);
        FunctionViewHolder vh = new FunctionViewHolder(view);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return vh;
    }

    public void bindViewHolder(FunctionViewHolder holder, final int position) {
        if (holder != null) {
            // The tag must be set on every bind because recycled rows move to new positions, and
            // the click handlers read this tag as the index.
            holder.rootView.setTag(position);
            // icons.get throws IndexOutOfBoundsException if icons is shorter than titles, since
            // the row count comes from titles.
            holder.iconView.setImageResource(icons.get(position));
            // setImageTintList only exists from API 21, so on older devices the icon keeps its own
            // colours.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                holder.iconView.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.colorPrimary)));
            }
            holder.titleView.setText(titles.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // Both arguments come from the tag set at bind time; for example, a tag of 2 sends
            // titles.get(2) and 2.
            listener.onFunctionClick(titles.get((Integer) view.getTag()), (Integer) view.getTag());
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true consumes the long press when a listener exists, so no normal click
        // follows. Without a listener it returns false and leaves the press to default handling.
        if (listener != null) {
            listener.onFunctionLongClick(titles.get((Integer) view.getTag()), (Integer) view.getTag());
            return true;
        }
        return false;
    }
}
