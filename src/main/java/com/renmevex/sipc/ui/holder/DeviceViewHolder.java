/*
 * Shows one Blc item as a single line holding its name; a null item returns early and leaves the
 * row unchanged.
 */
package com.renmevex.sipc.ui.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.renmevex.sipc.R;
import com.renmevex.sipc.data.authroization.Blc;
import com.renmevex.sipc.ui.adapter.base.BaseViewHolder;

public class DeviceViewHolder extends BaseViewHolder<Blc> {
    private TextView deviceName;

    public DeviceViewHolder(int layoutId, ViewGroup container) {
        super(layoutId, container);
        // Resolved once here and reused by each bind call.
        deviceName = getView(R.id.tv_device_name);
    }
    @Override
    public void bind(Blc data) {
        if (data == null){return;}
        deviceName.setText(data.getName());

    }
}
