/*
 * Shows a menu tile from an ItemRvMain with its title and icon image resource; unlike a badge
 * tile, bind sets no count.
 */
package com.renmevex.sipc.ui.holder;

import android.annotation.SuppressLint;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmevex.sipc.R;
import com.renmevex.sipc.data.test.ItemRvMain;
import com.renmevex.sipc.ui.adapter.base.BaseViewHolder;

public class TitleItemViewHolder extends BaseViewHolder<ItemRvMain> {
    private final ImageView badgeIcon;
    private final TextView badgeText;
    private final TextView title;

    @SuppressLint("ResourceType")
    public TitleItemViewHolder(int layoutId, ViewGroup container) {
        super(layoutId, container);

        // Icon and badge text are found inside the rl_badge container, so the layout must nest
        // both ids under that view.
        badgeIcon = (ImageView) getView(R.id.rl_badge).findViewById(R.id.iv_icon);
        badgeText = (TextView) getView(R.id.rl_badge).findViewById(R.id.tv_badge);
        title = getView(R.id.tv_item_title);
    }

    @Override
    public void bind(ItemRvMain data) {

        // There is no null check, so bind needs a non-null item; the icon id must be a drawable
        // resource.
        title.setText(data.getTitle());
        badgeIcon.setImageResource(data.getImgId());


    }

}
