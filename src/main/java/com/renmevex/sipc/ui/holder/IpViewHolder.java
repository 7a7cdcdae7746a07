/*
 * Shows one string in a single text view, set exactly as given with no checking or formatting.
 */
package com.renmevex.sipc.ui.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.renmevex.sipc.R;
import com.renmevex.sipc.ui.adapter.base.BaseViewHolder;

public class IpViewHolder extends BaseViewHolder<String> {
    private TextView ipText;

    public IpViewHolder(int layoutId, ViewGroup container) {
        super(layoutId, container);
        // Resolved once in the constructor and reused for each bound string.
        ipText = getView(R.id.tv_ip);
    }

    @Override
    public void bind(String data) {
        ipText.setText(data);
    }
}
