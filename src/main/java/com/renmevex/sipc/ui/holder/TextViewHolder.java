/*
 * Shows one string in the textView view, set exactly as given.
 */
package com.renmevex.sipc.ui.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.renmevex.sipc.R;
import com.renmevex.sipc.ui.adapter.base.BaseViewHolder;

public class TextViewHolder extends BaseViewHolder<String> {


    private TextView text;

    public TextViewHolder(int layoutId, ViewGroup container) {
        super(layoutId, container);
        // Looked up once and reused for every bound value.
        text = getView(R.id.textView);
    }

    @Override
    public void bind(String value) {
        text.setText(value);
    }
}
