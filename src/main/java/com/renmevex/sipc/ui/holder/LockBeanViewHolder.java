/*
 * Shows a LockBean as a function tile: a fixed lock icon, tinted with a fixed color where the
 * platform allows it, and the lock's name as the label.
 */
package com.renmevex.sipc.ui.holder;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmevex.sipc.R;
import com.renmevex.sipc.data.blcs.LockBean;
import com.renmevex.sipc.ui.adapter.base.BaseViewHolder;

public class LockBeanViewHolder extends BaseViewHolder<LockBean> {

    /**
     * Holds the parent ViewGroup passed to the constructor, not this row's own view, and is
     * public.
     */
    public View container;
    TextView functionName;
    ImageView functionIcon;

    public LockBeanViewHolder(int layoutId, ViewGroup container) {
        super(layoutId, container);
        this.container = container;
        functionName = getView(R.id.tv_function);
        functionIcon = getView(R.id.iv_function);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void bind(LockBean data) {
        functionIcon.setImageResource(R.drawable.lock_48);
        // ImageView.setImageTintList exists only from API 21 (Lollipop), so on older devices the
        // icon stays untinted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            functionIcon.setImageTintList(ColorStateList.valueOf(Color.parseColor("#1976D2")));
        }
        // The label takes the lock name as is.
        functionName.setText(data.getLockName());
    }

}
