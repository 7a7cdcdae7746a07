/*
 * Fills an operation log row from an OperationList.OperatiionItem. It copies the item's name,
 * user, time, device name and address into five text views. A null item returns early and leaves
 * the row as it was.
 */
package com.renmevex.sipc.ui.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.renmevex.sipc.R;
import com.renmevex.sipc.data.operator.OperationList;
import com.renmevex.sipc.ui.adapter.base.BaseViewHolder;

public class OperationViewHolder extends BaseViewHolder<OperationList.OperatiionItem> {
    private final TextView content;
    private final TextView person;
    private final TextView time;
    private final TextView device;
    private final TextView address;

    public OperationViewHolder(int layoutId, ViewGroup container) {
        super(layoutId, container);
        content = getView(R.id.tv_operate_content);
        person = getView(R.id.tv_operate_person);
        time = getView(R.id.tv_operate_time);
        device = getView(R.id.tv_operate_device);
        address = getView(R.id.tv_operate_address);
    }
    @Override
    public void bind(OperationList.OperatiionItem data) {
        // Values are shown as the item supplies them, with no formatting and no fallback text.
        if (data==null){return;}
        content.setText(data.getName());
        person.setText(data.getUser());
        time.setText(data.getDatetime());
        device.setText(data.getDeviceName());
        address.setText(data.getAddress());
    }
}
