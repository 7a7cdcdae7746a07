/*
 * Shows one Lock as a single line holding its lock name; a null item returns early and leaves the
 * row unchanged.
 */
package com.renmevex.sipc.ui.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.renmevex.sipc.R;
import com.renmevex.sipc.data.authroization.Lock;
import com.renmevex.sipc.ui.adapter.base.BaseViewHolder;

public class LockViewHolder extends BaseViewHolder<Lock> {
    private TextView deviceName;

    public LockViewHolder(int layoutId, ViewGroup container) {
        super(layoutId, container);
        // Resolved once here and reused by each bind.
        deviceName = getView(R.id.tv_device_name);
    }
    @Override
    public void bind(Lock data) {
        if (data == null){return;}
        deviceName.setText(data.getLockName());

    }
}
