/*
 * Lists device search results. Each row shows an alarm-level colour dot, the device name, a
 * shortened site address, an alarm count and a sub-device count, plus an operate icon whose
 * visibility follows one flag for the whole adapter. Rows store their position in the root view's
 * tag, and the adapter itself is every row's click listener, passing the view and position to
 * OnItemClickListener. setShowOperate changes the flag and rebinds all rows.
 */
package com.renmevex.sipc.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmevex.sipc.R;
import com.renmevex.sipc.data.blcs.DeviceSearchItem;

import java.util.List;

public class DeviceSimpleAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * An inner holder, a different type from the ui.holder DeviceViewHolder; its child views are
     * looked up once when the row is created.
     */
    class DeviceViewHolder extends RecyclerView.ViewHolder {

        public DeviceViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            statusView = (ImageView) itemView.findViewById(R.id.iv_status);
            nameView = (TextView) itemView.findViewById(R.id.tv_device_full_name);
            addressView = (TextView) itemView.findViewById(R.id.tv_site_address);
            alarmNumView = (TextView) itemView.findViewById(R.id.tv_alarm_num);
            devNumView = (TextView) itemView.findViewById(R.id.tv_dev_num);
            operateView = (ImageView) itemView.findViewById(R.id.iv_operate);
        }

        private View rootView;
        private ImageView statusView;
        private TextView nameView;
        private TextView addressView;
        private TextView alarmNumView;
        private TextView devNumView;
        private ImageView operateView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDeviceViewHolder((DeviceViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDeviceViewHolder(parent, viewType);
    }

    private List<DeviceSearchItem> items;
    private Context context;

    public DeviceSimpleAdapter(@NonNull Context context, @NonNull List<DeviceSearchItem> items) {
        this.context = context;
        this.items = items;
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, int position);
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Registers the adapter as click listener once for each created row; viewType is ignored since
     * only one layout is used.
     */
    public DeviceViewHolder createDeviceViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_device_simple_info, parent, false);
        DeviceViewHolder vh = new DeviceViewHolder(view);
        view.setOnClickListener(this);
        return vh;
    }

    public void bindDeviceViewHolder(DeviceViewHolder holder, final int position) {
        if (holder != null) {
            // The tag is set before the null check, so even a row with a null item reports its
            // current position when clicked.
            holder.rootView.setTag(position);
            DeviceSearchItem item = items.get(position);
            // A null entry leaves the row's views as they were after the last bind.
            if (item != null) {
                // Levels 1, 2 and 3 map to red, orange and yellow, and 0 maps to green. Any other
                // value sets no image, so a recycled row keeps its previous dot.
                switch (item.getHighestAlarmLevel()) {
                    case 3://黄色
                        holder.statusView.setImageResource(R.drawable.warn_yellow_circle);
                        break;
                    case 2://橙色
                        holder.statusView.setImageResource(R.drawable.warn_orange_circle);
                        break;
                    case 1://红色
                        holder.statusView.setImageResource(R.drawable.warn_red_circle);
                        break;
                    case 0://绿色
                        holder.statusView.setImageResource(R.drawable.warn_green_circle);
                        break;
                }
                holder.nameView.setText(item.getDeviceName());
                // Drops everything up to and including the first 省 character, so an address of the
                // form A省B shows as B. When the character is absent, indexOf returns -1, the start
                // becomes 0 and the whole address is shown.
                holder.addressView.setText(item.getAddress().substring(item.getAddress().indexOf("省")+1));
                // Adding the int to an empty string turns it into text; passing the int to setText
                // directly would be taken as a string resource id.
                holder.alarmNumView.setText(""+item.getAlarmNumber());
                holder.devNumView.setText(""+item.getSubDeviceNumber());
                // Visibility is set in both branches, so a recycled row never keeps the state from
                // its last item.
                if(showOperate)
                {
                    holder.operateView.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.operateView.setVisibility(View.GONE);
                }
            }
        }
    }

    private boolean showOperate ;

    /**
     * notifyDataSetChanged rebinds every row, so all the operate icons switch together.
     */
    public void setShowOperate(boolean showIcon)
    {
        this.showOperate = showIcon;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // The position comes from the tag written at bind time.
            listener.OnItemClick(view, (Integer) view.getTag());
        }
    }
}
