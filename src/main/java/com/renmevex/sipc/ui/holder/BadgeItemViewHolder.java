/*
 * Shows a menu tile from an ItemRvMain: its title, an icon image resource, and a numeric badge
 * that appears only when the count is positive.
 */
package com.renmevex.sipc.ui.holder;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmevex.sipc.R;
import com.renmevex.sipc.data.test.ItemRvMain;
import com.renmevex.sipc.ui.adapter.base.BaseViewHolder;

public class BadgeItemViewHolder extends BaseViewHolder<ItemRvMain> {
    private final ImageView badgeIcon;
    private final TextView badgeText;
    private final TextView title;

    @SuppressLint("ResourceType")
    public BadgeItemViewHolder(int layoutId, ViewGroup container) {
        super(layoutId, container);
        // Icon and badge text are found inside the rl_badge container, so the layout must nest
        // both ids under that view.
        badgeIcon = (ImageView) getView(R.id.rl_badge).findViewById(R.id.iv_icon);
        badgeText = (TextView) getView(R.id.rl_badge).findViewById(R.id.tv_badge);
        title = getView(R.id.tv_item_title);
    }

    @Override
    public void bind(ItemRvMain data) {
        // A count of 5 shows "5" and makes the badge visible; 0 or a negative count hides it with
        // GONE, which also frees its space.
        if (data.getNum() > 0){
            badgeText.setText(""+data.getNum());
            badgeText.setVisibility(View.VISIBLE);
        }else {
            badgeText.setVisibility(View.GONE);
        }
        title.setText(data.getTitle());
        badgeIcon.setImageResource(data.getImgId());
    }
}
